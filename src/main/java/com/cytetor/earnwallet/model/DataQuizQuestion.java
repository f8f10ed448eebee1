/*
 * Holds one quiz question as a fixed value: the constructor sets the question, its three options
 * and the answer, and only getters read them.
 */
package com.cytetor.earnwallet.model;

/**
 * A quiz question with three options; the answer is the text of the right option.
 */
public class DataQuizQuestion {
    private String question;
    private String optA;
    private String optB;
    private String optC;
    private String answer;

    /**
     * Arguments are stored as given. DataBaseHandler passes as the answer the text of one option,
     * for example "Mars" where optA is "Mars".
     */
    public DataQuizQuestion(String question, String optA, String optB, String optC, String answer) {
        this.question = question;
        this.optA = optA;
        this.optB = optB;
        this.optC = optC;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getOptA() {
        return optA;
    }

    public String getOptB() {
        return optB;
    }

    public String getOptC() {
        return optC;
    }

    public String getAnswer() {
        return answer;
    }
}
