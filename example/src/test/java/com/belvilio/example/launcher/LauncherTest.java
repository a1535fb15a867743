package com.belvilio.example.launcher;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The launcher driven through standard input, as a player at the terminal drives it. */
public class LauncherTest {

    @Test
    public void pressingAReportButtonPrintsTheGameLogAndTheServerRequest() throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream("wait 2500\npress Select server\npress Nothing\nquit\n"
                .getBytes(StandardCharsets.UTF_8)));
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            assertTrue(Launcher.run());
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        String text = printed.toString("UTF-8");
        assertTrue(text, text.contains("> press Select server\nlog: Select server: sent\nserver: POST /api/log/user {"));
        assertTrue(text, text.contains("type=select"));
        assertTrue(text, text.contains("> press Nothing\nno \"Nothing\" on the screen"));
        assertTrue(text, text.endsWith("> quit\nbye\n"));
    }
}
