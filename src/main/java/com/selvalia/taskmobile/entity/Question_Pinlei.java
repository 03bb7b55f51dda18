/*
 * Holds the settings of one survey question as plain strings: title, options, media links, display
 * logic, numeric limits and answer rules. It can be moved between components in two ways. Java
 * serialization covers every instance field through Serializable. writeToParcel and the private
 * Parcel constructor form a matched pair that writes and reads the same 26 strings in one fixed
 * order. The class never parses or checks a value; flags such as mustAnswer, random or inputNum
 * stay strings, and comparing them, for example with "1", is left to callers.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;

import java.io.Serializable;

public class Question_Pinlei implements Serializable{
	/**
	 * Fixed at 1 so the serialized form stays readable after the class is recompiled; changing it
	 * makes earlier serialized instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;	
	private String endCondition;// 终止条件, 配额条件...
	private String explainMedia;// 图片/音频/视频说明及链接等
	private String folderName;
	private String quesPinleiId;// 题目备注
	private String inputNum;// 只能输入数字
	private String indexOwner; //频率使用
	private String logic;// 答案逻辑关系：显示题，隐藏题，配额题
	private String maxValue;// 数字输入最大值
	private String minValue;// 数字输入最小值
	private String multiText;// 对于多行文本题目
	private String mustAnswer;// 是否为必答题 1是必答 0不是
	private String optionMedia;// 选项说明音频等
	private String optionValue;// 选项内容
	private String otherText;// 有否带其他项
	private String questionNum;// 题目编号, 如: Q1
	private String questionOrder;
	private String random;// 是否随机
	private String standardScore;// 标准分数
	private String status;
	private String taskid;// 所属任务id
	private String title;// 题目标题
	private String titleMedia;// 题目标题音频
	private String titleMediaType;// 题目标题类型, 类型：1 图片2 音频 3 视频
	private String type;
	private String uploadNum;
	private String variables;// 用于显示和隐藏题时，显示和隐藏的条件 下标一致
	
	
	/**
	 * Returns 0 to report that no file descriptors are among the written contents.
	 */
	public int describeContents() {
		return 0;
	}
	
	//按固定顺序把属性写入 Parcel
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel data carries no field names, only position, so this sequence is the format, and
		// the constructor below must read the same 26 strings in the same order.
		dest.writeString(endCondition);
		dest.writeString(explainMedia);
		dest.writeString(folderName);
		dest.writeString(quesPinleiId);
		// indexOwner is written before inputNum, the reverse of their declaration order; the
		// reader follows this write order, not the declarations.
		dest.writeString(indexOwner);
		dest.writeString(inputNum);
		dest.writeString(logic);
		dest.writeString(maxValue);
		dest.writeString(minValue);
		dest.writeString(multiText);		
		dest.writeString(mustAnswer);
		dest.writeString(optionMedia);
		dest.writeString(optionValue);
		dest.writeString(otherText);
		dest.writeString(questionNum);
		dest.writeString(questionOrder);
		dest.writeString(random);
		dest.writeString(standardScore);
		dest.writeString(status);
		dest.writeString(taskid);
		dest.writeString(title);		
		dest.writeString(titleMedia);
		dest.writeString(titleMediaType);
		dest.writeString(type);
		dest.writeString(uploadNum);		
		// A new field must be written and read at the same position in both lists; appending it
		// after variables in each keeps them aligned.
		dest.writeString(variables);		
	}
	
	/**
	 * 构造函数，按写入顺序从 Parcel 读取属性
	 */
	private Question_Pinlei(Parcel dest) {
		// A field written as null comes back as null here, not as an empty string.
		endCondition = dest.readString();
		explainMedia = dest.readString();
		folderName = dest.readString();
		quesPinleiId = dest.readString();
		// Both are strings, so swapping these two reads would compile and run but exchange the
		// values of indexOwner and inputNum.
		indexOwner = dest.readString();
		inputNum = dest.readString();
		logic = dest.readString();
		maxValue = dest.readString();
		minValue = dest.readString();
		multiText = dest.readString();
		mustAnswer = dest.readString();
		optionMedia = dest.readString();	
		optionValue = dest.readString();	
		otherText = dest.readString();	
		questionNum = dest.readString();	
		questionOrder = dest.readString();
		random = dest.readString();
		standardScore = dest.readString();
		status = dest.readString();	
		taskid = dest.readString();
		title = dest.readString();
		titleMedia = dest.readString();
		titleMediaType = dest.readString();
		type = dest.readString();
		uploadNum = dest.readString();
		variables = dest.readString();		
	}

	public String getExplainMedia() {
		return explainMedia;
	}
	public void setExplainMedia(String explainMedia) {
		this.explainMedia = explainMedia;
	}
	
	public String getIndexOwner() {
		return indexOwner;
	}
	
	public void setIndexOwner(String indexOwner) {
		this.indexOwner = indexOwner;
	}

	public String getQuesPinleiId() {
		return quesPinleiId;
	}

	public void setQuesPinleiId(String quesPinleiId) {
		this.quesPinleiId = quesPinleiId;
	}

	public String getInputNum() {
		return inputNum;
	}
	public void setInputNum(String inputNum) {
		this.inputNum = inputNum;
	}
	/**
	 * The numeric limits are stored as text with no parsing or range check here; a caller that
	 * needs numbers must parse them and handle null or non-numeric input.
	 */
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
	/**
	 * The getter and setter pass the raw value through, so any flag value, not only "1" or "0", is
	 * accepted and returned.
	 */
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
	public String getFolderName() {
		return folderName;
	}
	public void setFolderName(String folderName) {
		this.folderName = folderName;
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

	public String getLogic() {
		return logic;
	}

	public void setLogic(String logic) {
		this.logic = logic;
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

	/**
	 * The type code is kept as a string, and nothing here checks it against the contents of
	 * titleMedia.
	 */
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

	public String getUploadNum() {
		return uploadNum;
	}

	public void setUploadNum(String uploadNum) {
		this.uploadNum = uploadNum;
	}

	/**
	 * Kept as one string; nothing in this class splits it or checks that its entries line up by
	 * index.
	 */
	public String getVariables() {
		return variables;
	}

	public void setVariables(String variables) {
		this.variables = variables;
	}

	public String getEndCondition() {
		return endCondition;
	}

	public void setEndCondition(String endCondition) {
		this.endCondition = endCondition;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
