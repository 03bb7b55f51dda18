/*
 * Carries one question as string fields, plus an in-memory folder name and Val, with getters and
 * setters, and can be passed between Android components as a Parcel. Its fields match Question
 * except that it has no fillMode. writeToParcel writes twenty-five strings ending at status, and
 * the private Parcel constructor, reached through CREATOR, reads them in that same sequence.
 * Changing one list without the other makes every later field read the wrong value.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Question_Paging implements Parcelable {
	/**
	 * All twenty-five parceled fields are Strings, so numbers or flags they hold stay as text and
	 * are null on an instance from the no-argument constructor until a setter runs.
	 */
	private String explainMedia;
	private String id;
	private String indexOwner;
	private String inputNum;
	private String maxValue;
	private String minValue;
	private String multiText;
	private String mustAnswer;
	private String optionValue;
	private String optionMedia;
	private String otherText;
	private String questionOrder;
	private String logic;
	private String questionNum;
	private String random;
	private String standardScore;
	private String taskid;
	private String title;
	private String titleMedia;
	private String titleMediaType;
	/**
	 * Stored as text like the rest; nothing in this class parses or checks it, unlike Question,
	 * whose type feeds QuestionFactory.
	 */
	private String type;
	private String uploadNum;
	private String variables;
	private String endCondition;
	/**
	 * status is the last field both written and read, which ends the parcel for this class.
	 */
	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * folderName is not part of the parcel, so it comes back null after a round trip through
	 * CREATOR.
	 */
	private String folderName;

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	/**
	 * val is likewise left out of the parcel and is null on any instance created by
	 * createFromParcel.
	 */
	private Val val;

	public Val getVal() {
		return val;
	}

	public void setVal(Val val) {
		this.val = val;
	}

	/**
	 * Reads twenty-five strings in the order writeToParcel writes them. Parcel values carry no
	 * names, so one swapped or missing line shifts every field after it; for example, removing the
	 * first read would put the explainMedia value where id should be.
	 */
	private Question_Paging(Parcel in){
		this.explainMedia = in.readString();
		this.id = in.readString();
		this.indexOwner = in.readString();
		this.inputNum = in.readString();
		this.maxValue = in.readString();
		this.minValue = in.readString();
		this.multiText = in.readString();
		this.mustAnswer = in.readString();
		this.optionValue = in.readString();
		this.optionMedia = in.readString();
		this.otherText = in.readString();
		this.questionOrder = in.readString();
		this.logic = in.readString();
		this.questionNum = in.readString();
		this.random = in.readString();
		this.standardScore = in.readString();
		this.taskid = in.readString();
		this.title = in.readString();
		this.titleMedia = in.readString();
		this.titleMediaType = in.readString();
		this.type = in.readString();
		this.uploadNum = in.readString();
		this.variables = in.readString();
		this.endCondition = in.readString();
		this.status = in.readString();
	}


	/**
	 * Zero flags no file descriptors among the contents; only strings are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * arg1, the write flags, is not used. Null strings are written as null and read back as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeString(explainMedia);
		dest.writeString(id);
		dest.writeString(indexOwner);
		dest.writeString(inputNum);
		dest.writeString(maxValue);
		dest.writeString(minValue);
		dest.writeString(multiText);
		dest.writeString(mustAnswer);
		dest.writeString(optionValue);
		dest.writeString(optionMedia);
		dest.writeString(otherText);
		dest.writeString(questionOrder);
		dest.writeString(logic);
		dest.writeString(questionNum);
		dest.writeString(random);
		dest.writeString(standardScore);
		dest.writeString(taskid);
		dest.writeString(title);
		dest.writeString(titleMedia);
		dest.writeString(titleMediaType);
		dest.writeString(type);
		dest.writeString(uploadNum);
		dest.writeString(variables);
		dest.writeString(endCondition);
		dest.writeString(status);
	}

	public String getExplainMedia() {
		return explainMedia;
	}

	public void setExplainMedia(String explainMedia) {
		this.explainMedia = explainMedia;
	}

	public String getEndCondition() {
		return endCondition;
	}

	public void setEndCondition(String endCondition) {
		this.endCondition = endCondition;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIndexOwner() {
		return indexOwner;
	}

	public void setIndexOwner(String indexOwner) {
		this.indexOwner = indexOwner;
	}

	public String getInputNum() {
		return inputNum;
	}

	public void setInputNum(String inputNum) {
		this.inputNum = inputNum;
	}

	public String getLogic() {
		return logic;
	}

	public void setLogic(String logic) {
		this.logic = logic;
	}

	public String getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(String maxValue) {
		this.maxValue = maxValue;
	}

	public String getMinValue() {
		return minValue;
	}

	public void setMinValue(String minValue) {
		this.minValue = minValue;
	}

	public String getMultiText() {
		return multiText;
	}

	public void setMultiText(String multiText) {
		this.multiText = multiText;
	}

	public String getMustAnswer() {
		return mustAnswer;
	}

	public void setMustAnswer(String mustAnswer) {
		this.mustAnswer = mustAnswer;
	}

	public String getOptionValue() {
		return optionValue;
	}

	public void setOptionValue(String optionValue) {
		this.optionValue = optionValue;
	}

	public String getOptionMedia() {
		return optionMedia;
	}

	public void setOptionMedia(String optionMedia) {
		this.optionMedia = optionMedia;
	}

	public String getOtherText() {
		return otherText;
	}

	public void setOtherText(String otherText) {
		this.otherText = otherText;
	}

	public String getQuestionOrder() {
		return questionOrder;
	}

	public void setQuestionOrder(String questionOrder) {
		this.questionOrder = questionOrder;
	}

	public String getQuestionNum() {
		return questionNum;
	}

	public void setQuestionNum(String questionNum) {
		this.questionNum = questionNum;
	}

	public String getRandom() {
		return random;
	}

	public void setRandom(String random) {
		this.random = random;
	}

	public String getStandardScore() {
		return standardScore;
	}

	public void setStandardScore(String standardScore) {
		this.standardScore = standardScore;
	}

	public String getTaskid() {
		return taskid;
	}

	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleMedia() {
		return titleMedia;
	}

	public void setTitleMedia(String titleMedia) {
		this.titleMedia = titleMedia;
	}

	public String getTitleMediaType() {
		return titleMediaType;
	}

	public void setTitleMediaType(String titleMediaType) {
		this.titleMediaType = titleMediaType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVariables() {
		return variables;
	}

	public void setVariables(String variables) {
		this.variables = variables;
	}

	public String getUploadNum() {
		return uploadNum;
	}

	public void setUploadNum(String uploadNum) {
		this.uploadNum = uploadNum;
	}

	/**
	 * Gives the static CREATOR below to callers who want it through a method.
	 */
	public static Creator<Question_Paging> getCreator() {
		return CREATOR;
	}

	/**
	 * Creates an instance with every field null, to be filled through the setters.
	 */
	public Question_Paging(){

	}

	/**
	 * The Android framework looks up a public static field named CREATOR to rebuild the object;
	 * createFromParcel delegates to the private constructor and newArray returns an array of nulls
	 * of the given size.
	 */
	public static final Parcelable.Creator<Question_Paging> CREATOR = new Creator<Question_Paging>() {
		@Override
		public Question_Paging createFromParcel(Parcel source) {
			Question_Paging q = new Question_Paging(source);
			return q;
		}

		@Override
		public Question_Paging[] newArray(int size) {
			return new Question_Paging[size];
		}
	};
}
