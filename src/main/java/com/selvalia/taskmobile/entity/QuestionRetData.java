package com.selvalia.taskmobile.entity;

import java.util.List;

/**
 * Reply of QUESTIONS_TASK (Gson): {retStatus, retData:{task:{question:[...], webImagePath, subTaskId,
 * updateTime, status}}}.
 */
public class QuestionRetData {
	private RetStatus retStatus;
	private RetData retData;

	public RetStatus getRetStatus() {
		return retStatus;
	}

	public RetData getRetData() {
		return retData;
	}

	/**
	 * Here retData.task is a single object; in MyTaskRetData and SelectTaskRetData it is a list.
	 */
	public static class RetData {
		private Task task;

		public Task getTask() {
			return task;
		}
	}

	/** The questionnaire of a task: its questions, the base URL of their images and its update state. */
	public static class Task {
		private String subTaskId;
		private String webImagePath;
		private String updateTime;
		/** "Y" when the category data must be fetched again. */
		private String status;
		/**
		 * Null when the reply has no question key.
		 */
		private List<Question> question;

		public String getSubTaskId() {
			return subTaskId;
		}

		public String getWebImagePath() {
			return webImagePath;
		}

		public String getUpdateTime() {
			return updateTime;
		}

		public String getStatus() {
			return status;
		}

		public List<Question> getQuestion() {
			return question;
		}
	}
}
