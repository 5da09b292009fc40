/*
 * Adds URLSpans to text for links matched by a configurable pattern, on top of Android's Linkify.
 * applyLinks sends masks up to MAP_ADDRESSES to Linkify.addLinks. Higher masks clear existing
 * URLSpans and, when bit 0x10 is set, collect urlPattern matches through gatherMatches, which
 * normalizes each match with makeUrl. removeOverlaps then thins the list, and one span is attached
 * per survivor. urlPattern is compiled once, when the class loads.
 */
package com.evtania.util;

import android.text.Spannable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.util.Linkify;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.tan8.util.ConfigUtil;

/**
 * Build functions that help you instantiate URLSpans for matching strings in
 * texts. You can create instances of linkfy to linkfy all kinds of patterns
 */
public class SuperLinkfy extends Linkify {

    private static String fallbackText = "";
    /**
     * The literal pattern matches a run of letters, digits, dots, colons, slashes or hyphens that
     * ends in one of the listed suffixes, such as .com or .cn, plus optional trailing path
     * characters. Bare host names without a scheme therefore match too.
     */
    private static String urlRegex = ConfigUtil.getString("text_url_regex", "url_regex", "([a-zA-Z0-9\\.:/-]+((\\.com)|(\\.cn)|(\\.net)|(\\.org)|(\\.info)|(\\.cc)|(\\.gov)|(\\.so)|(\\.fm)|(\\.me))+([\\.\\-a-zA-Z0-9~!@#%^&*+?;:_/=<>]*)?)");

    public static Pattern urlPattern = Pattern.compile(urlRegex);

    public SuperLinkfy() {
        super();
    }

    public static final boolean applyLinks(Spannable text, int linkMask) {
        // Masks above MAP_ADDRESSES take the custom path below, and only bit 0x10 adds matches
        // there.
        if (linkMask <= MAP_ADDRESSES) {
            return Linkify.addLinks(text, linkMask);
        } else if (linkMask == 0) {
            return false;
        }

        // Remove previous url spans
        URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
        // Old spans are cleared first so that spans from an earlier pass do not sit alongside the
        // new ones. If nothing is gathered, the text is left with no URLSpans and false is
        // returned.
        for (int i = spans.length - 1; i >= 0; i--) {
            text.removeSpan(spans[i]);
        }

        ArrayList<SuperLinkSpec> links = new ArrayList<SuperLinkSpec>();

        if ((linkMask & 0x10) != 0) {

            // sUrlMatchFilter is inherited from Linkify, and no transform filter is applied.
            gatherMatches(
                    links,
                    text,
                    urlPattern,
                    new String[]{"http://", "https://", "rtsp://"},
                    sUrlMatchFilter,
                    null);

        }

        removeOverlaps(links);

        if (links.size() == 0) {
            return false;
        }

        for (SuperLinkSpec link : links) {
            addUrlSpan(link.url, link.start, link.end, text);
        }

        return true;
    }

    private static final void addUrlSpan(String url, int start, int end, Spannable text) {
        text.setSpan(new URLSpan(url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static final void gatherMatches(ArrayList<SuperLinkSpec> links, Spannable s,
                                            Pattern pattern, String[] schemes,
                                            MatchFilter matchFilter, TransformFilter transformFilter) {
        Matcher m = pattern.matcher(s);

        while (m.find()) {
            int start = m.start();
            int end = m.end();

            if (matchFilter == null || matchFilter.acceptMatch(s, start, end)) {
                SuperLinkSpec spec = new SuperLinkSpec();
                String url = makeUrl(m.group(0), schemes, m, transformFilter);

                spec.url = url;
                spec.start = start;
                spec.end = end;

                links.add(spec);
            }
        }
    }

    private static final String makeUrl(String url, String[] prefixes,
                                        Matcher m, TransformFilter filter) {
        if (filter != null) {
            url = filter.transformUrl(m, url);
        }

        boolean hasPrefix = false;

        for (int i = 0; i < prefixes.length; i++) {
            if (url.regionMatches(true, 0, prefixes[i], 0, prefixes[i].length())) {
                hasPrefix = true;

                // Fix capitalization if necessary
                if (!url.regionMatches(false, 0, prefixes[i], 0, prefixes[i].length())) {
                    url = prefixes[i] + url.substring(prefixes[i].length());
                }

                break;
            }
        }

        if (!hasPrefix) {
            url = prefixes[0] + url;
        }

        return url;
    }

    /**
     * The sort puts earlier starts first and, for equal starts, the longer span first, so in every
     * adjacent pair a starts no later than b.
     */
    private static final void removeOverlaps(ArrayList<SuperLinkSpec> links) {
        Comparator<SuperLinkSpec> c = new Comparator<SuperLinkSpec>() {
            public final int compare(SuperLinkSpec a, SuperLinkSpec b) {
                if (a.start < b.start) {
                    return -1;
                }

                if (a.start > b.start) {
                    return 1;
                }

                if (a.end < b.end) {
                    return 1;
                }

                if (a.end > b.end) {
                    return -1;
                }

                return 0;
            }

            public final boolean equals(Object o) {
                return false;
            }
        };

        Collections.sort(links, c);

        int len = links.size();
        int i = 0;

        // For overlapping neighbours, b is dropped if it lies inside a; otherwise the shorter span
        // is dropped, and equal lengths keep both. After a removal, i stays put so the new
        // neighbour is compared. Example: [0,10) and [5,12) overlap, b is not inside a, and 10 >
        // 7, so [5,12) is removed.
        while (i < len - 1) {
            SuperLinkSpec a = links.get(i);
            SuperLinkSpec b = links.get(i + 1);
            int remove = -1;

            if ((a.start <= b.start) && (a.end > b.start)) {
                if (b.end <= a.end) {
                    remove = i + 1;
                } else if ((a.end - a.start) > (b.end - b.start)) {
                    remove = i + 1;
                } else if ((a.end - a.start) < (b.end - b.start)) {
                    remove = i;
                }

                if (remove != -1) {
                    links.remove(remove);
                    len--;
                    continue;
                }

            }

            i++;
        }
    }

    static class SuperLinkSpec {
        String url;
        int start;
        int end;
    }

}
