package com.tencent.common.util;

/**
 * Small helpers shared by the common libraries.
 */
public final class Utils {

	private Utils() {
	}

	/**
	 * Bit-flag helpers.
	 */
	public static final class Flags {

		private Flags() {
		}

		/**
		 * Whether every bit of flag is set in mask.
		 * @param mask
		 * @param flag
		 * @return
		 */
		public static boolean has(int mask, int flag) {
			return (mask & flag) == flag;
		}
	}
}
