// Stand-in for the hardlock proof-of-work solver library (not served). It does the work: it finds
// nonces such that SHA-256(challenge || nonce1 || nonce2) starts with `difficulty` zero bits, where
// the challenge hash and both nonces are bytes in the given encoding. nonce1 is random (16 bytes);
// nonce2 counts up (8 bytes, big-endian).
package hardlock.proofofwork.solver;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import kotlin.Pair;

public class ProofOfWorkSolver {
  private final int difficulty;
  private final Encoder encoder;

  public ProofOfWorkSolver(int difficulty, Encoder encoder) {
    if (difficulty < 0 || difficulty > 256) {
      throw new IllegalArgumentException("Difficulty must be 0..256 bits: " + difficulty);
    }
    this.difficulty = difficulty;
    this.encoder = encoder;
  }

  public Pair<String, String> solve(String hash) {
    byte[] challenge = encoder.decode(hash);
    byte[] nonce1 = new byte[16];
    new SecureRandom().nextBytes(nonce1);
    MessageDigest sha256;
    try {
      sha256 = MessageDigest.getInstance("SHA-256");
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
    ByteBuffer nonce2 = ByteBuffer.allocate(8);
    for (long counter = 0; ; counter++) {
      nonce2.putLong(0, counter);
      sha256.reset();
      sha256.update(challenge);
      sha256.update(nonce1);
      sha256.update(nonce2.array());
      if (leadingZeroBits(sha256.digest()) >= difficulty) {
        return new Pair<>(encoder.encode(nonce1), encoder.encode(nonce2.array()));
      }
    }
  }

  static int leadingZeroBits(byte[] digest) {
    int bits = 0;
    for (byte b : digest) {
      if (b == 0) {
        bits += 8;
        continue;
      }
      return bits + Integer.numberOfLeadingZeros(b & 0xff) - 24;
    }
    return bits;
  }
}
