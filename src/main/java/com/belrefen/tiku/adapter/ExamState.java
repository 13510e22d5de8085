/*
 * Holds the state of an exam or practice session in public fields, shared through static
 * instances. getInstance creates the main instance on first use; stash moves it to a backup slot
 * so the next getInstance starts fresh, and restore brings the backup back, so the two calls must
 * be paired. getSecondary keeps a separate lazily created instance, and clearAll drops the main
 * and secondary instances but leaves the backup.
 */
package com.belrefen.tiku.adapter;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.model.KnowledgeNode;
import com.belrefen.tiku.model.LiveLesson;
import com.belrefen.tiku.model.PaperInfo;
import com.belrefen.tiku.model.PaperOrder;
import com.belrefen.tiku.model.Question;

import java.util.List;

public final class ExamState {
	private static ExamState instance;
	private static ExamState backup;
	private static ExamState cache;
	private static ExamState secondary;
	/**
	 * Set by ExerciseListAdapter when the user taps an exercise that has at least one mode.
	 */
	public static KnowledgeNode selectedExercise;
	public static short pendingCode;

	private ExamState() {
	}

	public static final ExamState getInstance() {
		if (instance == null) {
			instance = new ExamState();
		}
		return instance;
	}

	/**
	 * A second stash before restore replaces the saved backup with whatever instance exists at
	 * that moment.
	 */
	public final void stash() {
		backup = instance;
		instance = null;
	}

	/**
	 * Restoring with no earlier stash sets the main instance to null, so the next getInstance
	 * creates a fresh one.
	 */
	public final void restore() {
		instance = backup;
		backup = null;
	}

	public static final ExamState getSecondary() {
		if (secondary == null) {
			secondary = new ExamState();
		}
		return secondary;
	}

	public void clearAll() {
		instance = cache = secondary = null;
	}

	public int position = -1;

	public int mode;
	public List<Question> questions;
	public List<Question> wrongQuestions;
	public List<Question> markedQuestions;

	public boolean flag = false;
	public boolean submitted = false;
	public short lastCode = -1;
	public boolean reviewMode = false;

	public int correctCount;
	public int wrongCount;
	public Question currentQuestion;
	public Chapter currentChapter;

	public Category currentCat;
	public boolean loaded = false;
	public PaperInfo paper;

	public boolean finished;
	public int score;
	public String subtitle;
	public int duration;
	public String label;
	public String tag;
	public int total;
	public String title;

	public PaperOrder statusInfo;

	public LiveLesson detailInfo;

	/**
	 * Writes to the instance from getInstance, not necessarily to this object, stores the list
	 * reference as given, sets both codes, and then fires event 5 on the fragment.
	 */
	public void dispatchQuestions(List<Question> questions,
			BaseFragment fragment) {
		ExamState.getInstance().questions = questions;
		ExamState.getInstance().lastCode = 132;
		pendingCode = 103;
		fragment.dispatchEvent((short) 5);
	}

}
