/*
 * Maps each UserTokenRecord to a UserTokenEntity. It encrypts the user name with the CipherHandler
 * and the principals with the PBE cipher, copies the name and pass codes unchanged, and converts
 * the epoch creation value to an OffsetDateTime.
 */
package com.telralix.nexus.db.migrator.processor;

import com.telralix.nexus.db.migrator.entity.UserTokenEntity;
import com.telralix.nexus.db.migrator.item.record.UserTokenRecord;
import com.telralix.nexus.db.migrator.utils.CipherHandler;

import lombok.AllArgsConstructor;

import org.sonatype.nexus.crypto.LegacyCipherFactory;
import org.springframework.batch.item.ItemProcessor;

import static com.telralix.nexus.db.migrator.utils.ConvertUtils.convertLongToOffsetDateTime;

@AllArgsConstructor
public class UserTokenProcessor implements ItemProcessor<UserTokenRecord, UserTokenEntity> {

    private final CipherHandler cipherHandler;
    private final LegacyCipherFactory.PbeCipher pbeCipher;

    @Override
    public UserTokenEntity process(UserTokenRecord item) {
        // The creation value goes straight to convertLongToOffsetDateTime, with no current-time
        // fallback as in the API key processors.
        return UserTokenEntity.builder()
                .userName(cipherHandler.encrypt(item.getUserName()))
                .nameCode(item.getNameCode())
                .passCode(item.getPassCode())
                .principals(pbeCipher.encrypt(item.getPrincipals()))
                .created(convertLongToOffsetDateTime(item.getCreated()))
                .build();
    }
}
