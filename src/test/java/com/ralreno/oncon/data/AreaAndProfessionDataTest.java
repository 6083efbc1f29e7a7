package com.ralreno.oncon.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.ralreno.myyule.application.MyyuleApplication;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The pickers' data: the region tree (country, province, city, each with its code) and the
 * professions with their directions, read from the app's assets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class AreaAndProfessionDataTest {

    @Test
    public void regionTreeLeadsFromCountryToCityCode() {
        ArrayList<AreaInfoData> countries = AreaInfoArrayData.getArrayData(RuntimeEnvironment.getApplication()).getCountry();
        AreaInfoData china = find(countries, "中国");
        AreaInfoData guangdong = find(china.children, "广东");
        AreaInfoData shenzhen = find(guangdong.children, "深圳");
        assertEquals("440300", shenzhen.code);
        // A leaf is what the picker returns: no sub-areas.
        assertTrue(shenzhen.children.isEmpty());
        assertTrue(find(china.children, "北京").children.isEmpty());
    }

    @Test
    public void directionsBelongToTheirProfession() {
        ProfessionArrayData data = ProfessionArrayData.getArrayData(RuntimeEnvironment.getApplication());
        ProfessionData finance = null;
        for (ProfessionData p : data.getProfessionDatas()) {
            if ("金融".equals(p.professionName)) {
                finance = p;
            }
        }
        ArrayList<ProfessionData> directions = data.getdirectionDataByProfession(finance.professionID);
        assertEquals(3, directions.size());
        assertEquals(finance.professionID, directions.get(0).professionID);
        assertEquals("银行", directions.get(0).directionName);
        assertTrue(data.getdirectionDataByProfession("no such id").isEmpty());
    }

    private static AreaInfoData find(ArrayList<AreaInfoData> areas, String name) {
        for (AreaInfoData a : areas) {
            if (name.equals(a.name_zh_cn)) {
                return a;
            }
        }
        throw new AssertionError("no area " + name);
    }
}
