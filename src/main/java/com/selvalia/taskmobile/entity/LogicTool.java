/*
 * Evaluates a semicolon-separated list of answer references against saved answers and fills the
 * results into a format string. getStringFormat calls getLogic, which splits each entry on dots,
 * finds the question's position through getNO, and adds either the saved answer string or a
 * Boolean contains test. settleAns then swaps null or empty results for two single quotes before
 * String.format runs. The position found in tasks is also used to index the AllSaveQuestionAnswer
 * answers list, so both lists must be in the same order.
 */
package com.selvalia.taskmobile.entity;

import java.util.ArrayList;

public class LogicTool {
	
	/**
	 * Returns the empty string when no entry produced a result; otherwise each result fills the
	 * next format specifier in order. Example: values "3.index;" with saved answer "2" for
	 * question "3" and format "x=%s" gives "x=2".
	 */
	public static String getStringFormat(String values,ArrayList<Question> tasks,AllSaveQuestionAnswer allSaveQuestionAnswer,String format){
		System.out.println("LogicTool 进来了");
		String js = "";
		ArrayList ans = getLogic(values, tasks, allSaveQuestionAnswer);
		ans = settleAns(ans);
		if (ans.size() != 0) {
			Object[] prams = ans.toArray();
			js = String.format(format, prams);
		}
		return js;
	}
	
	/**
	 * Builds a new list and leaves the input unchanged; a null or empty entry becomes the literal
	 * text '' so that format slot still receives a value.
	 */
	private static ArrayList settleAns(ArrayList ans) {
		ArrayList an = new ArrayList();
		for (int i = 0; i < ans.size(); i++) {
			if (ans.get(i) == null || ans.get(i).equals("")) {
				an.add("''");
			} else {
				an.add(ans.get(i));
			}
		}
		return an;
	}

	private static boolean isNull(ArrayList ans) {
		boolean isEmpty = false;
		for (int i = 0; i < ans.size(); i++) {
			if (ans.get(i) == null || ans.get(i).equals("")) {
				isEmpty = true;
				break;
			}
		}
		return isEmpty;
	}
	
	private static ArrayList getLogic(String values, ArrayList<Question> tasks,
			AllSaveQuestionAnswer allSaveQuestionAnswer) {
		// Empty entries are skipped, so a trailing semicolon does nothing. Two-part entries
		// (number.index or number.value) add the saved answer string; three-part entries add a
		// Boolean, but the value and values forms add nothing when the answer is empty, which
		// moves later results into earlier format slots.
		String[] instands = values.split(";");
		ArrayList logics = new ArrayList();
		for (String instand : instands) {
			if (!instand.equals("")) {
				// split takes a regex, so the dot must be escaped to split on a literal dot.
				String[] ls = instand.split("\\.");
				if (ls.length == 2) {
					if (ls[1].equals("index")) {     //未考虑编号不按顺序
						logics.add(allSaveQuestionAnswer.getAnswers().get(getNO(tasks,ls[0])).getAnswer());  //单选-index
					}else if(ls[1].equals("value")){                            //！！！！！！未考虑转数据        单选-value
						logics.add(allSaveQuestionAnswer.getAnswers().get(getNO(tasks,ls[0])).getAnswer());
					}
				} else if (ls.length == 3) {
					if(ls[1].equals("value")){     //多选、下拉多选、分级-value
						if (allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0])).getAnswer() != null&& !allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0])).getAnswer().equals("")) {
							if (allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0])).getOtherAnswer() != null&& !allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0])).getOtherAnswer().equals("")) {
								// Each comma-separated answer is read as an index into the
								// "`"-separated option list, the option texts are joined, and the
								// other-answer text is appended before the contains test.
								logics.add((optionText(tasks.get(getNO(tasks, ls[0])).getOptionValue(), allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0])).getAnswer())+ allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0])).getOtherAnswer()).contains(getS(ls[2])));
							} else {
								logics.add(optionText(tasks.get(getNO(tasks, ls[0])).getOptionValue(), allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0])).getAnswer()).contains(getS(ls[2])));
							}
						}
					}else if (ls[1].equals("choices")) {  //单选-choices
						// The choices form tests the question's own option list for the quoted
						// text, not the saved answer.
						logics.add(tasks.get(getNO(tasks, ls[0])).getOptionValue().contains(getS(ls[2])));
					}else if(ls[1].equals("values")){      //多选、下拉多选、分级，只取答案values
						System.out.println("LogicTool --------getValues= "+getValues(tasks, allSaveQuestionAnswer, ls[0]));
						// getValues is recomputed on each use; the entry is skipped when it
						// returns an empty string.
						if (getValues(tasks, allSaveQuestionAnswer, ls[0]) != null&& !getValues(tasks, allSaveQuestionAnswer, ls[0]).equals("")) {
							logics.add(getValues(tasks, allSaveQuestionAnswer, ls[0]).contains(getS(ls[2])));
						}
					}
				}
			}
		}
		return logics;
	}
	
	/**
	 * Collects the selected option texts, taking the option list from a linked question when
	 * status is "2": it follows getVal().getQ() up to three levels and stops at the first question
	 * whose status is not "2". Example: answer "0,2" with options "a`b`c" gives "ac"; other-answer
	 * text is appended even when the answer itself is empty.
	 */
	private static String getValues(ArrayList<Question> tasks,AllSaveQuestionAnswer allSaveQuestionAnswer,String ls0){
		StringBuffer values = new StringBuffer();
		int num = getNO(tasks, ls0);
		if (allSaveQuestionAnswer.getAnswers().get(num).getAnswer() != null&& !allSaveQuestionAnswer.getAnswers().get(num).getAnswer().equals("")) {
			String[] answers = allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls0)).getAnswer().split(",");
			String[] options = null;
			if (tasks.get(num).getStatus().equals("2")) {
				int numThird = getNO(tasks, tasks.get(num).getVal().getQ());  // 下拉多选三级下拉
				if (tasks.get(numThird).getStatus().equals("2")) {
					int numSub = getNO(tasks, tasks.get(numThird).getVal().getQ());//下拉多选二级下拉
					if (tasks.get(numSub).getStatus().equals("2")) {
						int numFirst = getNO(tasks, tasks.get(numSub).getVal().getQ());//下拉多选一级下拉
						options = tasks.get(numFirst).getOptionValue().split("`");
					}else{
						options = tasks.get(numSub).getOptionValue().split("`");
					}
				} else {
					options = tasks.get(numThird).getOptionValue().split("`");
				}
			}else{// 多选或一级下拉多选
				options = tasks.get(num).getOptionValue().split("`");
			}
			
			if (answers.length > 0) {
				// Each non-empty comma piece is parsed as a zero-based index into options.
				for (int i = 0; i < answers.length; i++) {
					if (!answers[i].equals("")) {
						values.append(options[Integer.parseInt(answers[i])]);
					}
				}
			}
		}
		if (allSaveQuestionAnswer.getAnswers().get(num).getOtherAnswer() != null && !allSaveQuestionAnswer.getAnswers().get(num).getOtherAnswer().equals("")) {
			values.append(allSaveQuestionAnswer.getAnswers().get(num).getOtherAnswer());
		}
		return values.toString();
	}

	/**
	 * Joins the option texts for each comma-separated answer index, skipping empty pieces.
	 */
	private static String optionText(String optionValue, String answer) {
		String[] options = optionValue.split("`");
		StringBuffer text = new StringBuffer();
		for (String a : answer.split(",")) {
			if (!a.equals("")) {
				text.append(options[Integer.parseInt(a)]);
			}
		}
		return text.toString();
	}

	/**
	 * Returns the text between the first and last single quote, so "'abc'" gives "abc".
	 */
	private static String getS(String ls) {
		return ls.substring(ls.indexOf("'")+1, ls.lastIndexOf("'"));
	}

	/**
	 * Scans every question and keeps the last match, so with duplicate numbers the later position
	 * wins; returns -1 when nothing matches.
	 */
	private static int getNO(ArrayList<Question> tasks,String target){
		int found = -1;
		for (int i = 0; i < tasks.size(); i++) {
			String num = tasks.get(i).getQuestionNum();
			if (target.equals(num)) {
				found = i;
			}
		}
		return found;
	}

}
