package com.lanvotec.lanvotec.model

/**
 * This is not a data class, so equals compares identity, and toString prints null fields as the
 * text null.
 */
class TestQuestionsModel {
     var question1: String? = null
     var option1: String? = null
     var option2: String? = null
     var option3: String? = null
     var option4: String? = null
     var trueAnswer: String? = null
     var userAnswer: String? = null
     override fun toString(): String {
          return "TestQuestionsModel{" +
                  "question1='" + question1 + '\'' +
                  ", option1='" + option1 + '\'' +
                  ", option2='" + option2 + '\'' +
                  ", option3='" + option3 + '\'' +
                  ", option4='" + option4 + '\'' +
                  ", trueAnswer='" + trueAnswer + '\'' +
                  ", userAnswer='" + userAnswer + '\'' +
                  '}'
     }
}
