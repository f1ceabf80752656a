// Stand-in for the hardlock proof-of-work solver library (not served): the byte encoding its
// challenges and nonces travel in.
package hardlock.proofofwork.solver;

public interface Encoder {
  byte[] decode(String input);

  String encode(byte[] input);
}
