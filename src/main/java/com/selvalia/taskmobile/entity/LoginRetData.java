package com.selvalia.taskmobile.entity;

/**
 * Reply of LOGIN_BY_ANOTHER, REGISTER and BANDING_ACCOUNT (Gson).
 */
public class LoginRetData {
	private RetStatus retStatus;
	/**
	 * One RetData serves three replies; a key absent from one of them stays null.
	 */
	private RetData retData;

	public RetStatus getRetStatus() {
		return retStatus;
	}

	public RetData getRetData() {
		return retData;
	}

	/** retData of LOGIN_BY_ANOTHER, REGISTER and BANDING_ACCOUNT. */
	public static class RetData {
		/**
		 * Gson fills this from the key uId; the getter's name plays no part.
		 */
		private String uId;
		private String phone;
		private String recommendCode;

		public String getuId() {
			return uId;
		}

		public String getPhone() {
			return phone;
		}

		public String getRecommendCode() {
			return recommendCode;
		}
	}
}
