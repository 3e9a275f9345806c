/*
 * Runs a Diffie-Hellman exchange over one group, either a built-in prime and generator chosen by
 * the constructor flag or a caller-supplied pair. generateKeys must come first: it builds a key
 * pair through KeyPairGenerator and keeps the private key, retrying until DHKeyValidator accepts
 * the public key. It also stores the public value for the peer. computeSharedSecret then wraps the
 * peer's value in the same group, optionally validates it, and derives the secret with
 * KeyAgreement. Each JCA lookup uses a fixed named provider when SecurityFlags is enabled and
 * default lookup otherwise.
 */
package com.ibm.jsse2;

import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.KeyAgreement;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPublicKeySpec;
import javax.net.ssl.SSLHandshakeException;

import com.ibm.jsse2.util.DHKeyValidator;

final class DHKeyExchange {
   private BigInteger prime;
   private BigInteger generator;
   private PrivateKey privateKey;
   private BigInteger publicValue;
   /**
    * Retry bound for generateValidKeyPair; attempts run from 0 to this value, so 2 allows three
    * key pairs.
    */
   private static int maxAttempts = 2;
   private DHParameterSpec params;
   private SecureRandom random;
   private static final Debug debug = Debug.getInstance(decodeString(decodeChars("")));
   /**
    * Group constants are parsed from hexadecimal text in the static block at the end of the class.
    */
   static final BigInteger primeA;
   static final BigInteger generatorA;
   static final BigInteger primeB;
   static final BigInteger generatorB;
   static final BigInteger generatorC;
   static final BigInteger primeC;
   static final BigInteger primeD;
   static final BigInteger generatorD;
   static final BigInteger primeE;
   /**
    * By use: entry 1 is the algorithm name given to every JCA lookup, entry 5 the provider name
    * used when SecurityFlags is enabled, entry 2 the debug option tested, and entries 10 to 18
    * hexadecimal numbers.
    */
   private static String[] strings = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

   DHKeyExchange(boolean alternateGroup) {
      // True selects primeD and generatorD; false selects primeA and generatorA.
      if (alternateGroup) {
         this.prime = primeD;
         this.generator = generatorD;
      } else {
         this.prime = primeA;
         this.generator = generatorA;
      }

   }

   DHKeyExchange(BigInteger prime, BigInteger generator) {
      this.prime = prime;
      this.generator = generator;
   }

   static DHPublicKeySpec toPublicKeySpec(PublicKey key, KeyPairGenerator pairGenerator) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException {
      // A DHPublicKey already carries y, p and g, so no factory is needed.
      if (key instanceof DHPublicKey) {
         DHPublicKey dhKey = (DHPublicKey)key;
         DHParameterSpec keyParams = dhKey.getParams();
         return new DHPublicKeySpec(dhKey.getY(), keyParams.getP(), keyParams.getG());
      } else {
         KeyFactory keyFactory = null;
         if (SecurityFlags.isEnabled()) {
            keyFactory = KeyFactory.getInstance(strings[1], strings[5]);
         } else {
            // With flags off, uses the generator's own provider so the factory recognises the
            // provider-specific key class.
            keyFactory = KeyFactory.getInstance(strings[1], pairGenerator.getProvider());
         }

         if (debug != null && Debug.isOn(strings[2])) {
            System.out.println(strings[6] + keyFactory.getProvider());
         }

         return keyFactory.getKeySpec(key, DHPublicKeySpec.class);
      }
   }

   BigInteger getPrime() {
      return this.prime;
   }

   BigInteger getGenerator() {
      return this.generator;
   }

   void generateKeys(SecureRandom random, int keySize) {
      try {
         // Any size other than 512 is replaced by the prime's bit length; with a 2048-bit prime, a
         // request of 1024 becomes 2048. The value becomes the private-exponent length in
         // DHParameterSpec.
         if (keySize != 512) {
            keySize = this.prime.bitLength();
         }

         DHParameterSpec spec = new DHParameterSpec(this.prime, this.generator, keySize);
         KeyPairGenerator pairGenerator;
         if (SecurityFlags.isEnabled()) {
            pairGenerator = KeyPairGenerator.getInstance(strings[1], strings[5]);
         } else {
            pairGenerator = KeyPairGenerator.getInstance(strings[1]);
         }

         if (debug != null && Debug.isOn(strings[2])) {
            System.out.println(strings[3] + pairGenerator.getProvider());
         }

         pairGenerator.initialize(spec);
         if (debug != null && Debug.isOn(strings[2])) {
            System.out.println(strings[0] + pairGenerator.getProvider());
         }

         DHPublicKeySpec publicSpec = this.generateValidKeyPair(pairGenerator);
         // Null is only possible when maxAttempts is negative; it is reported like any other
         // generation failure.
         if (publicSpec == null) {
            throw new RuntimeException(strings[4]);
         } else {
            this.publicValue = publicSpec.getY();
         }
      } catch (GeneralSecurityException ex) {
         // Checked provider failures are rethrown unchecked, so callers see RuntimeException, not
         // GeneralSecurityException.
         throw new RuntimeException(strings[4], ex);
      }
   }

   BigInteger getPublicValue() {
      return this.publicValue;
   }

   /**
    * Needs generateKeys first, because privateKey is set only there.
    */
   byte[] computeSharedSecret(BigInteger peerPublicValue, boolean skipValidation) throws IOException {
      try {
         KeyFactory keyFactory;
         if (SecurityFlags.isEnabled()) {
            keyFactory = KeyFactory.getInstance(strings[1], strings[5]);
         } else {
            keyFactory = KeyFactory.getInstance(strings[1]);
         }

         if (debug != null && Debug.isOn(strings[2])) {
            System.out.println(strings[6] + keyFactory.getProvider());
         }

         // The peer value is paired with this exchange's own prime and generator, so both sides
         // must use the same group.
         DHPublicKeySpec peerSpec = new DHPublicKeySpec(peerPublicValue, this.prime, this.generator);
         if (!skipValidation) {
            try {
               DHKeyValidator.validate(peerSpec);
            } catch (InvalidKeyException ex) {
               // Validation failures become SSLHandshakeException, an IOException, unlike other
               // security failures, which become RuntimeException below.
               throw new SSLHandshakeException(ex.getMessage());
            }
         }

         PublicKey peerKey = keyFactory.generatePublic(peerSpec);
         KeyAgreement agreement;
         if (SecurityFlags.isEnabled()) {
            agreement = KeyAgreement.getInstance(strings[1], strings[5]);
         } else {
            agreement = KeyAgreement.getInstance(strings[1]);
         }

         if (debug != null && Debug.isOn(strings[2])) {
            System.out.println(strings[7] + agreement.getProvider());
         }

         agreement.init(this.privateKey);
         if (debug != null && Debug.isOn(strings[2])) {
            System.out.println(strings[9] + agreement.getProvider());
         }

         // The single peer key makes this the last phase, so generateSecret can follow directly.
         agreement.doPhase(peerKey, true);
         return agreement.generateSecret();
      } catch (GeneralSecurityException ex) {
         throw new RuntimeException(strings[8], ex);
      }
   }

   // Generates key pairs until the public key passes validation, retrying up to maxAttempts times.
   private DHPublicKeySpec generateValidKeyPair(KeyPairGenerator pairGenerator) throws GeneralSecurityException {
      for(int attempt = 0; attempt <= maxAttempts; ++attempt) {
         KeyPair pair = pairGenerator.generateKeyPair();
         // Overwritten on every attempt, so the stored private key always matches the last
         // generated public key.
         this.privateKey = pair.getPrivate();
         DHPublicKeySpec spec = toPublicKeySpec(pair.getPublic(), pairGenerator);

         try {
            DHKeyValidator.validate(spec);
            return spec;
         } catch (InvalidKeyException ex) {
            // Earlier rejections are swallowed and a fresh pair is made; only the failure on the
            // final attempt propagates.
            if (attempt == maxAttempts) {
               throw ex;
            }
         }
      }

      return null;
   }

   // First stage of decoding an obfuscated string constant.
   private static char[] decodeChars(String text) {
      char[] chars = text.toCharArray();
      int length;
      do {
         length = chars.length;
         if (length >= 2) {
            return chars;
         }
      } while (length == 0);
      chars[0] = (char)(chars[0] ^ 'z');
      return chars;
   }

   // Second stage of decoding an obfuscated string constant.
   private static String decodeString(char[] chars) {
      int length = chars.length;
      int index = 0;

      do {
         int key;
         switch (index % 5) {
            case 0:
               key = 66;
               break;
            case 1:
               key = 13;
               break;
            case 2:
               key = 50;
               break;
            case 3:
               key = 73;
               break;
            default:
               key = 122;
               break;
         }
         chars[index] = (char)(chars[index] ^ key);
         ++index;
      } while (index < length);

      return new String(chars).intern();
   }

   static {
      // Each constant is parsed in radix 16 from its string entry.
      primeA = new BigInteger(strings[13], 16);
      generatorA = new BigInteger(strings[12], 16);
      primeB = new BigInteger(strings[11], 16);
      generatorB = new BigInteger(strings[10], 16);
      generatorC = new BigInteger(strings[18], 16);
      primeC = new BigInteger(strings[17], 16);
      primeD = new BigInteger(strings[16], 16);
      generatorD = new BigInteger(strings[15], 16);
      primeE = new BigInteger(strings[14], 16);
   }
}
