package com.belrefen.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrefen.common.util.FileUtils;
import com.belrefen.home.adapter.HomeHeadController;
import com.belrefen.home.model.HomePageElement;
import com.belrefen.home.model.ProjectInfo;
import com.belrefen.util.advert.AdDisplayLimiter;
import com.belrefen.util.storage.LocalDataStore;
import com.ixberix.tiku.kjcy.AppTestBase;

import java.util.List;

import org.junit.Test;

/** The rules the home rests on: ad limit, days to the exam, banner entries, subject grouping. */
public class HomeRulesTest extends AppTestBase {

    @Test
    public void popupAdShowsThreeTimesPerAd() {
        for (int i = 0; i < 3; i++) {
            assertTrue(AdDisplayLimiter.shouldDisplay(app, 105));
        }
        assertFalse(AdDisplayLimiter.shouldDisplay(app, 105));
        assertTrue(AdDisplayLimiter.shouldDisplay(app, 119));
    }

    @Test
    public void daysToTheExamRoundUpAndStopAtZero() {
        HomeHeadController header = new HomeHeadController(app, null);
        long now = System.currentTimeMillis() / 1000;
        assertEquals(0, header.updateRemainDays(0));
        assertEquals(0, header.updateRemainDays(now - 3600));
        assertEquals(1, header.updateRemainDays(now + 3600));
        assertEquals(2, header.updateRemainDays(now + 86400 + 60));
    }

    @Test
    public void bannerEntriesKeepLinksAndCoursesAndDefaultWhenMissing() {
        List<HomePageElement.LiveItem> items = HomePageElement.parse("{\"live_one\":["
                + "{\"type\":1,\"pic\":\"a\"},{\"type\":2,\"pic\":\"b\",\"isurl\":1,\"url\":\"u\"},"
                + "{\"type\":3,\"pic\":\"c\",\"course_id\":7}]}").getLiveItems();
        assertEquals(2, items.size());
        assertTrue(items.get(0).isUrl());
        assertEquals("u", items.get(0).getUrl());
        assertEquals(7, items.get(1).getCourseId());
        // no banner, or only the default one: one empty page
        for (String json : new String[] {"{}", "{\"live_one\":[{\"type\":1,\"pic\":\"a\"}]}"}) {
            items = HomePageElement.parse(json).getLiveItems();
            assertEquals(1, items.size());
            assertEquals("", items.get(0).getPic());
        }
        assertNull(HomePageElement.parse("not json"));
    }

    @Test
    public void subjectsAreGroupedByTheKnownProjects() {
        // nothing cached yet: the bundled list
        List<ProjectInfo> projects = LocalDataStore.loadProjects(app);
        assertEquals(2, projects.size());
        assertEquals(3, projects.get(0).getItems().size());

        LocalDataStore.saveSubjects(app, "[{\"project_id\":14,\"subject_id\":130,\"subject_name\":\"实务\"},"
                + "{\"project_id\":5,\"subject_id\":29,\"subject_name\":\"法规\"},"
                + "{\"project_id\":9,\"subject_id\":90,\"subject_name\":\"其他\"}]");
        projects = LocalDataStore.loadProjects(app);
        assertEquals("会计从业资格", projects.get(0).getName());
        assertEquals(1, projects.get(0).getItems().size());
        assertEquals("法规", projects.get(0).getItems().get(0).getSubjectName());
        assertEquals(130, projects.get(1).getItems().get(0).getSubjectId());
        assertTrue(new java.io.File(FileUtils.getCacheDir(app, "request"), "subjects").exists());
    }
}
