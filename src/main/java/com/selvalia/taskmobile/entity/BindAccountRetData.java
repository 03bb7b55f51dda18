package com.selvalia.taskmobile.entity;

/**
 * Reply of BANDING_ACCOUNT (Gson).
 */
public class BindAccountRetData {
	private RetStatus retStatus;
	private RetData retData;

	public RetStatus getRetStatus() {
		return retStatus;
	}

	public RetData getRetData() {
		return retData;
	}

	/** retData of BANDING_ACCOUNT. */
	public static class RetData {
		private String uId;
		private String recommendCode;

		public String getuId() {
			return uId;
		}

		public String getRecommendCode() {
			return recommendCode;
		}
	}
}
