package com.ralreno.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralreno.myyule.application.MyyuleApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class LogTest {

    /** The log upload job fetches logDir/<yyyy-MM-dd>.log; write() appends to that day's file. */
    @Test
    public void writeAppendsToTodaysLogFile() throws Exception {
        Log log = Log.getInstance();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(log.getLogDir() + File.separator + today + ".log", log.getLogFilePath());

        Log.write("tag", "first");
        Log.writeError("tag", "second", new IllegalStateException("boom"));
        String text = new String(Files.readAllBytes(new File(log.getLogFilePath()).toPath()), StandardCharsets.UTF_8);
        assertTrue(text.indexOf("tag first") < text.indexOf("tag second"));
        assertTrue(text.contains("IllegalStateException: boom"));
    }
}
