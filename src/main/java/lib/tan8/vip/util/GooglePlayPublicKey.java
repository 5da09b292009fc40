/*
 * Holds a masked string and recovers it by XORing every character with an int supplied by the
 * caller.
 */
package lib.tan8.vip.util;

public class GooglePlayPublicKey {

    private final String k = "OKK@KhCL@eisjikE;u2@CSGDCCMACS:COKK@AeIACSGCwKtJ:OFV2o6ZQG3h2oA`N[D1-ZlHKfDHzjGEveEQqKNkx`wiJ0DV[2CcMUN:S6)wRWdH3UxrnomeSNP2mt23qPX`2M;j4j0UP{`){z`04-cTj6XXDAt4s[VIx-gQc1Kcp7E)oPju@4lqzRzqsvGcV2hkpUotP{kFa`TdqJMaa[wmzImuW6S@pDGku4PcU1lvs`:pc2tnCQLhO2:-zu63gUlHHeE43A[FTj5f`d3ZHz4t`U1c2;-zQXOWXPi[PDge[WRpjXLxudAgJaWilR1jcQilc5jFZSQd:[Iov{D-pF[cM6Xn)@OG;WFmCF{)R2{1{Uq-R57n:h-q37mI;;NjVSKFCSC@";

    public String decodeKey(int random) {
        StringBuffer obstruct = new StringBuffer();

        for (int i = 0; i < k.length(); i++) {
            // The int result is cast to char, which keeps its low 16 bits; for example 0x41 ^ 0x03
            // = 0x42. Applying the same value a second time restores the input.
            obstruct.append((char) (k.charAt(i) ^ random));
        }
        return obstruct.toString();
    }
}
