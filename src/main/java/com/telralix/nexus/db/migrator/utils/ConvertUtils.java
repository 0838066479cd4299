/*
 * Static conversions used by the migrator: epoch milliseconds to UTC timestamps, Java
 * serialization round trips between objects and byte arrays, and job parameters to a map whose
 * keys are normalized.
 */
package com.telralix.nexus.db.migrator.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.batch.core.JobParameter;
import org.springframework.batch.core.JobParameters;

public class ConvertUtils {

  private ConvertUtils() {
  }

  public static OffsetDateTime convertLongToOffsetDateTime(long time) {
    // The input is read as milliseconds, so 1500 becomes one and a half seconds after the epoch,
    // at offset Z.
    return Instant.ofEpochMilli(time)
        .atZone(ZoneOffset.UTC)
        .toOffsetDateTime();
  }

  public static byte[] convertObjectToBytes(Object object) throws IOException {
    try (ByteArrayOutputStream bytes = new ByteArrayOutputStream()) {
      ObjectOutputStream objects = new ObjectOutputStream(bytes);
      objects.writeObject(object);
      // ObjectOutputStream buffers what it writes, so it is flushed before the bytes are copied
      // out.
      objects.flush();
      return bytes.toByteArray();
    }
  }

  public static Object convertBytesToObject(byte[] bytes) throws IOException, ClassNotFoundException {
    try (ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
         ObjectInput objectInput = new ObjectInputStream(inputStream)) {
      return objectInput.readObject();
    }
  }

  public static Map<String, JobParameter> convertJobParametersToMap(JobParameters jobParameters) {
    return jobParameters.getParameters().entrySet().stream()
        .collect(Collectors.toMap(e -> e.getKey().replaceFirst("-", ""), Map.Entry::getValue, (first, second) -> first));
  }
}
