package com.mellevex.vuelta.billing;

/**
 * Stand-in for the app store's in-app billing service, which can't be had here. It always answers
 * that nothing is owned and that no purchase went through. Only a test in this package can make it
 * answer owned, through the package-private field.
 */
public final class InAppBilling {

	static boolean owned = false;

	private InAppBilling() {
	}

	/** Whether the user owns the in-app item sku. */
	public static boolean isOwned(String sku) {
		return owned;
	}

	/** Asks to buy the in-app item sku; returns whether the purchase went through. */
	public static boolean purchase(String sku) {
		return false;
	}

}
