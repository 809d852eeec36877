package com.fenvivio.quizgame;

import android.app.Activity;

import org.junit.Test;

/** Starts the app as the launcher does and prints the screen it reaches: mvn -q test -Dtest=Launch */
public class Launch extends QuizTestBase {
    @Test
    public void start() throws Exception {
        Activity screen = launch();
        System.out.println("== " + screen.getTitle() + " (" + screen.getClass().getSimpleName() + ")");
        System.out.print(screen(screen));
    }
}
