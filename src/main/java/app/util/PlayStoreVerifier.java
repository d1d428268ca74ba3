/*
 * Checks that the Play Store package on the device is installed, enabled and signed with an
 * expected certificate. isPlayStoreSignatureValid logs the reason and returns false when the
 * package is missing, disabled or unsigned. Otherwise it hashes each signing certificate with
 * SHA-256, encodes the hash as URL-safe Base64 with no padding and no wrapping, and compares it as
 * a string with the expected values, returning true at the first match. When no certificate
 * matches, it logs every hash it computed.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;

import androidx.emoji2.text.q_2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class PlayStoreVerifier {

  private static final String PLAY_STORE_PACKAGE_NAME = "com.android.vending";
  /**
   * Stored in the same Base64 form that the loop produces, because the check is plain string
   * equality.
   */
  private static final String PLAY_STORE_SIGNATURE_SHA_256 =
      "8P1sW0EPJcslw7UzRsiXL64w-O50Ed-RBICtay1g24M";

  public static final q_2 logger =
          new q_2(1);

  public static boolean isPlayStoreSignatureValid(Context context) {
    try {
      if (!context
          .getPackageManager()
          .getApplicationInfo(PLAY_STORE_PACKAGE_NAME, 0)
          .enabled) {
        logger.e("Play Store package is disabled.");
        return false;
      }
    } catch (PackageManager.NameNotFoundException e) {
      logger.e("Play Store package is not found.");
      return false;
    }

    Signature[] signatures = null;

    try {
      PackageInfo pi =
          context
              .getPackageManager()
              .getPackageInfo(PLAY_STORE_PACKAGE_NAME, PackageManager.GET_SIGNATURES);

      signatures = pi.signatures;
    } catch (PackageManager.NameNotFoundException e) {
      logger.e("Play Store package is not found.");
      return false;
    }

    // A package with no signatures returns false here, before any hashing, so the loop always has
    // at least one certificate.
    if (signatures == null || signatures.length == 0) {
      logger.e("Play Store package is not signed -- possibly self-built package. Could not verify.");
      return false;
    }

    List<String> actualHashes = new ArrayList<>();

    for (Signature signature : signatures) {
      byte[] certBytes = signature.toByteArray();
      // If SHA-256 is unavailable, this stays empty and is still added to the logged list.
      String encodedCertHash = "";

      try {
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        sha256.update(certBytes);
        encodedCertHash =
            Base64.encodeToString(
                sha256.digest(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
      } catch (NoSuchAlgorithmException ignored) {}

      actualHashes.add(encodedCertHash);

      if (PLAY_STORE_SIGNATURE_SHA_256.equals(encodedCertHash)) {
        return true;
      }

      // Builds signed with dev or test keys also accept this certificate.
      if ((Build.TAGS.contains("dev-keys") || Build.TAGS.contains("test-keys"))
          && "GXWy8XF3vIml3_MfnmSmyuKBpT3B0dWbHRR_4cgq-gA".equals(encodedCertHash)) {
        return true;
      }
    }

    // Joins the hashes with ", ", so two certificates are logged as "[h1, h2]".
    StringBuilder sb = new StringBuilder();
    for (Iterator<String> it = actualHashes.iterator(); it.hasNext(); ) {
      sb.append(it.next());
      if (it.hasNext()) {
        sb.append(", ");
      }
    }
    logger.e("Play Store package certs are not valid. Found these sha256 certs: [" + sb.toString() + "].");
    return false;
  }
}
