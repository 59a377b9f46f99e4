/*
 * Checks M3u8ContentParser.parse, which takes a playlist's url, its lines and the wanted clarities
 * with their bandwidths, and returns ResolutionData that maps each clarity to a variant stream. A
 * master playlist yields resolved addresses, a media playlist yields null, and non-playlist text
 * such as an HTML line throws IOException.
 */
package cn.com.prirora.mediaservice.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class M3u8ContentParserTest {

    /**
     * Only the tag and the bandwidth are set, since the parser matches clarities to variants by
     * bandwidth alone.
     */
    private static ResolutionData.Resolution resolution(String tag, int bandWidth) {
        ResolutionData.Resolution r = new ResolutionData.Resolution();
        r.setTag(tag);
        r.setBandWidth(bandWidth);
        return r;
    }

    /** Each clarity gets the variant of nearest BANDWIDTH, its uri resolved against the playlist's url. */
    @Test
    public void variantsGoToTheClarityOfNearestBandwidth() throws IOException {
        List<String> lines = Arrays.asList("#EXTM3U",
                "#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=1500000,RESOLUTION=1280x720",
                "hd/index.m3u8",
                "#EXT-X-STREAM-INF:BANDWIDTH=600000",
                "http://cdn.example/sd/index.m3u8");
        // Traced: sd at 580000 is 20000 from the 600000 variant. hd at 1500000 matches its variant
        // exactly. fhd at 3000000 is 1500000 from hd and 2400000 from sd, so it also gets hd. The
        // relative hd uri is resolved against the master's directory, and the absolute sd url is
        // kept as it is.
        ResolutionData data = M3u8ContentParser.parse("http://media.example/v/1/master.m3u8", lines,
                Arrays.asList(resolution("sd", 580000), resolution("hd", 1500000), resolution("fhd", 3000000)));
        assertEquals("http://cdn.example/sd/index.m3u8", data.getResolutionWithTag("sd").getUrl());
        assertEquals("http://media.example/v/1/hd/index.m3u8", data.getResolutionWithTag("hd").getUrl());
        assertEquals("http://media.example/v/1/hd/index.m3u8", data.getResolutionWithTag("fhd").getUrl());
    }

    /** A media playlist has no variants: no clarity data, the address is played as it is. */
    @Test
    public void mediaPlaylistGivesNoClarities() throws IOException {
        // The lines hold only a target duration, one segment and an end tag, with no stream-info
        // entries to match against.
        List<String> lines = Arrays.asList("#EXTM3U", "#EXT-X-TARGETDURATION:10", "#EXTINF:10,", "seg0.ts", "#EXT-X-ENDLIST");
        // With no variants the whole result is null, not an empty ResolutionData, even though a
        // clarity was asked for.
        assertNull(M3u8ContentParser.parse("http://media.example/a.m3u8", lines, Arrays.asList(resolution("sd", 1))));
    }

    @Test(expected = IOException.class)
    public void textThatIsNoPlaylistIsAnError() throws IOException {
        M3u8ContentParser.parse("http://media.example/a.m3u8", Arrays.asList("<html>"), Arrays.asList(resolution("sd", 1)));
    }
}
