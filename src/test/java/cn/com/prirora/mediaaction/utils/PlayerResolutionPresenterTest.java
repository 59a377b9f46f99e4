/*
 * Checks how clarity tags are picked and turned into stream addresses. PlayerResolutionPresenter
 * holds the current tag for a ResolutionData set, and VideoData.getVideoUrl looks a tag up with
 * fallbacks. Both tests build their input through the data helper.
 */
package cn.com.prirora.mediaaction.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.com.prirora.mediaservice.model.ResolutionData;
import cn.com.prirora.player.model.VideoData;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayerResolutionPresenterTest {

    /**
     * Takes its arguments as tag, url pairs and adds one Resolution per pair in argument order, so
     * the count must be even for tagsAndUrls[i + 1] to exist.
     */
    private static ResolutionData data(String... tagsAndUrls) {
        ResolutionData data = new ResolutionData();
        for (int i = 0; i < tagsAndUrls.length; i += 2) {
            ResolutionData.Resolution r = new ResolutionData.Resolution();
            r.setTag(tagsAndUrls[i]);
            r.setUrl(tagsAndUrls[i + 1]);
            data.addResolution(r);
        }
        return data;
    }

    /** New data picks "sd"; a clarity the user chose then stays the current one. */
    @Test
    public void chosenClarityStaysCurrent() {
        Context context = RuntimeEnvironment.getApplication();
        // The later getInstance calls must see the tag set through this reference, so the current
        // clarity is held by the instance for the context, not by any one call.
        PlayerResolutionPresenter presenter = PlayerResolutionPresenter.getInstance(context);
        presenter.setResolutionData(data("fhd", "u1", "hd", "u2", "sd", "u3", "800K", "u4"));
        assertEquals("sd", presenter.getCurrResolutionTag());
        // The tag 800K is left out of the list, and the rest come back as sd, hd, fhd, although
        // they were given as fhd, hd, sd.
        assertEquals("[sd, hd, fhd]", presenter.getResolutionData().getTagList().toString());

        presenter.setResolutionTag("hd");
        assertEquals("hd", PlayerResolutionPresenter.getInstance(context).getCurrResolutionTag());
        // fd is not among the known tags, so this call leaves hd as the current tag.
        presenter.setResolutionTag("fd");
        assertEquals("hd", PlayerResolutionPresenter.getInstance(context).getCurrResolutionTag());
    }

    /** A tag without stream ("clarity": none remembered) falls back to sd, then to the first stream. */
    @Test
    public void videoUrlFallsBackToSdThenToTheFirstStream() {
        VideoData video = new VideoData();
        video.mResolutionData = data("hd", "u-hd", "sd", "u-sd");
        assertEquals("u-hd", video.getVideoUrl("hd"));
        // No entry is tagged clarity, so the lookup falls back to the sd entry, and getResolution
        // then reports sd as the tag in use.
        assertEquals("u-sd", video.getVideoUrl("clarity"));
        assertEquals("sd", video.getResolution());
        video.mResolutionData = data("cif", null, "fhd", "u-fhd");
        // There is no sd entry and cif's url is null, so the first entry that has an address, fhd,
        // is returned.
        assertEquals("u-fhd", video.getVideoUrl("clarity"));
        video.mResolutionData = data("sd", null);
        // A single sd entry whose url is null gives a null address rather than an exception.
        assertNull(video.getVideoUrl("sd"));
    }
}
