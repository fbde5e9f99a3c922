/*
 * Holds one multiple-choice question: the question text, four option strings, the right answer and
 * the answer the user picked. Each field starts null and is set through a plain setter.
 */
package com.lanvotec.lanvotec.model;

/**
 * This is not a data class, so equals compares identity, and toString prints null fields as the
 * text null.
 */
public class TestQuestionsModel {
     private String question = null;
     private String option1 = null;
     private String option2 = null;
     private String option3 = null;
     private String option4 = null;
     /**
      * The right answer and the user's answer are kept apart, and nothing here compares them or
      * checks that either matches one of the four options.
      */
     private String trueAnswer = null;
     private String userAnswer = null;

     public String getQuestion() { return question; }
     public void setQuestion(String question) { this.question = question; }
     public String getOption1() { return option1; }
     public void setOption1(String option1) { this.option1 = option1; }
     public String getOption2() { return option2; }
     public void setOption2(String option2) { this.option2 = option2; }
     public String getOption3() { return option3; }
     public void setOption3(String option3) { this.option3 = option3; }
     public String getOption4() { return option4; }
     public void setOption4(String option4) { this.option4 = option4; }
     public String getTrueAnswer() { return trueAnswer; }
     public void setTrueAnswer(String trueAnswer) { this.trueAnswer = trueAnswer; }
     public String getUserAnswer() { return userAnswer; }
     public void setUserAnswer(String userAnswer) { this.userAnswer = userAnswer; }

     @Override
     public String toString() {
          // Each value is wrapped in single quotes, so an empty string shows as '' while an unset
          // field shows as 'null'.
          return "TestQuestionsModel{" +
                  "question='" + question + '\'' +
                  ", option1='" + option1 + '\'' +
                  ", option2='" + option2 + '\'' +
                  ", option3='" + option3 + '\'' +
                  ", option4='" + option4 + '\'' +
                  ", trueAnswer='" + trueAnswer + '\'' +
                  ", userAnswer='" + userAnswer + '\'' +
                  '}';
     }
}
