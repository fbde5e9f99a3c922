/*
 * Twelve string constants naming call events, shared through an interface; the ending or failure
 * events carry negative codes, the others positive ones.
 */
package com.lanvotec.lanvotec.voiceSystem.Enum;

public interface IJavaScriptEventHandlerEvents {
     String Canceled = "-1";
     String WaitingForCall = "1";
     String Connected = "2";
     String Ringing = "3";
     String OnHold = "4";
     String UnHold = "5";
     String Hangup = "-2";
     String AnsweredElsewhere = "-3";
     String LostPeer = "-4";
     String Failed = "-5";
     String Timeout = "-6";
     String VideoIsSupported = "6";
}
