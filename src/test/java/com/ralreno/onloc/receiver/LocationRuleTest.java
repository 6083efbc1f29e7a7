package com.ralreno.onloc.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The reporting schedule: a fix is due inside today's monitoring window once the interval has
 * passed since the last report, and the rule keeps its weekly plan when saved and read back.
 */
public class LocationRuleTest {

    private static Date at(String time) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
    }

    @Test
    public void reportIsDueInTheWindowOnceTheIntervalHasPassed() throws Exception {
        LocationRule rule = new LocationRule();
        rule.setDayStartTime("08:00");
        rule.setDayEndTime("18:00");
        rule.setInteval("10");

        assertTrue(rule.isReportDue(at("2024-05-06 09:00:00"), "0"));
        assertFalse(rule.isReportDue(at("2024-05-06 09:00:00"), "2024-05-06 08:55:00"));
        assertTrue(rule.isReportDue(at("2024-05-06 09:00:00"), "2024-05-06 08:50:00"));
        assertFalse(rule.isReportDue(at("2024-05-06 18:30:00"), "0"));
        assertFalse(rule.isReportDue(at("2024-05-06 07:59:00"), "0"));

        // no window today (no weekly plan or exception matched): nothing is reported
        rule.setDayStartTime(null);
        assertFalse(rule.isReportDue(at("2024-05-06 09:00:00"), "0"));
    }

    @Test
    public void savedRuleReadsBackWithItsWeeklyPlan() {
        LocationRule rule = new LocationRule();
        rule.parseFromJsonStr("{\"ruleName\":\"Field\",\"ruleStartTime\":\"2024-01-01\",\"ruleEndTime\":\"2024-12-31\","
                + "\"weekPurchase\":[{\"weekday\":\"2\",\"dayStartTime\":\"08:00\",\"dayEndTime\":\"17:00\",\"interval\":\"15\"}],"
                + "\"exceptionRule\":[]}");

        LocationRule back = new LocationRule();
        back.parseFromJsonStr(rule.toJsonString());

        assertEquals("Field", back.getRuleName());
        assertEquals("2024-12-31", back.getRuleEndTime());
        assertEquals("15", back.getWeekPurchase().get(0).get("interval"));
        assertEquals(0, back.getExceptionRule().size());
    }
}
