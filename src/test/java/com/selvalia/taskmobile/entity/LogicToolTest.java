/*
 * Drives LogicTool.getStringFormat with rules separated by semicolons, each naming a question
 * number and a kind and sometimes a quoted text. Each rule that yields a value fills the next %s
 * of the format in rule order. question() appends a parsed Question and its answer at the same
 * index, keeping tasks and answers parallel; each test uses fresh instance fields.
 */
package com.selvalia.taskmobile.entity;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

import com.google.gson.Gson;

/** The skip and end logic of every questionnaire: the variables a question names become the arguments of its format. */
public class LogicToolTest {

	private final Gson gson = new Gson();
	private final ArrayList<Question> tasks = new ArrayList<Question>();
	private final AllSaveQuestionAnswer answers = new AllSaveQuestionAnswer();

	private void question(String json, String answer, String other) {
		tasks.add(gson.fromJson(json, Question.class));
		SaveQuestionAnswer a = new SaveQuestionAnswer();
		a.setAnswer(answer);
		a.setOtherAnswer(other);
		answers.getAnswers().add(a);
	}

	@Test
	public void indexAndValueRulesPassTheRawAnswerAndAnEmptyOrMissingOneAsQuotes() {
		question("{questionNum:'1',optionValue:'a`b'}", "1", null);
		question("{questionNum:'2'}", "", null);
		question("{questionNum:'3'}", null, null);
		// The raw index 1 is passed unquoted, while both the empty answer of question 2 and the
		// null answer of question 3 become ''.
		assertEquals("1=='1' && ''=='' && ''==''", LogicTool.getStringFormat("1.index;2.value;3.index", tasks, answers, "%s=='1' && %s=='' && %s==''"));
	}

	@Test
	public void valueRuleTestsTheChosenOptionsWithTheirOtherTextAndSkipsAnUnanswered() {
		question("{questionNum:'1',optionValue:'red`blue`other'}", "2", "green");
		question("{questionNum:'2',optionValue:'x`y'}", "", null);
		// Answer 2 picks the third option, whose other text green contains 'gre'. The unanswered
		// question 2 yields no argument, so the single %s receives true.
		assertEquals("true", LogicTool.getStringFormat("1.value.'gre';2.value.'x'", tasks, answers, "%s"));
		assertEquals("false", LogicTool.getStringFormat("1.value.'red'", tasks, answers, "%s"));
		question("{questionNum:'3',optionValue:'red`blue`pink'}", "0,2", null);
		// Several indexes, 0,2, pick red and pink, so pink is found and blue is not.
		assertEquals("true false", LogicTool.getStringFormat("3.value.'pink';3.value.'blue'", tasks, answers, "%s %s"));
	}

	@Test
	public void choicesRuleTestsTheWholeOptionString() {
		question("{questionNum:'1',optionValue:'red`blue'}", "", null);
		// choices tests the option list itself, so the empty answer does not matter.
		assertEquals("true false", LogicTool.getStringFormat("1.choices.'blue';1.choices.'pink'", tasks, answers, "%s %s"));
	}

	@Test
	public void valuesRuleJoinsEveryChosenOptionAndFollowsParentQuestions() {
		question("{questionNum:'1',optionValue:'a`b`c',status:'1'}", "0,2,", null);
		question("{questionNum:'2',status:'2',val:{q:'3'}}", "1", "zz");
		question("{questionNum:'3',status:'2',val:{q:'1'}}", "", null);
		// The trailing comma in 0,2, is tolerated, giving ac. Question 2 has no options of its
		// own; its val chain leads through question 3 to question 1, and option b plus the other
		// text zz gives bzz.
		assertEquals("true true", LogicTool.getStringFormat("1.values.'ac';2.values.'bzz'", tasks, answers, "%s %s"));
	}

	@Test
	public void noRuleYieldingLeavesTheFormatUnapplied() {
		question("{questionNum:'1',optionValue:'a'}", "", null);
		// An unanswered values rule, an other rule and empty rules all yield nothing, and with no
		// arguments the result is empty rather than the raw %s.
		assertEquals("", LogicTool.getStringFormat("1.values.'a';1.other;;", tasks, answers, "%s"));
	}

	@Test
	public void theLastQuestionWithTheNumberIsRead() {
		question("{questionNum:'7'}", "first", null);
		question("{questionNum:'7'}", "second", null);
		// Two questions share number 7, and the answer of the second is read.
		assertEquals("second", LogicTool.getStringFormat("7.index", tasks, answers, "%s"));
	}
}
