// Stand-in for the store's billing service: every option pack answers unpaid; only a test's own call marks one bought.
package stub.billing;

import java.util.HashSet;
import java.util.Set;

public class PlayBilling {
	private static final Set<Integer> bought = new HashSet<Integer>();

	public static boolean isPurchased(int packId) {
		return bought.contains(packId);
	}

	// テスト専用
	public static void markBoughtForTest(int packId) {
		bought.add(packId);
	}
}
