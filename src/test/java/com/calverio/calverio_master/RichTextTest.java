/*
 * Checks that SHRichText turns a marked stretch of text into clickable spans. The text can be
 * marked by a start and end index or by opening and closing marker strings. Each result's
 * clickable parts are read back through clickable. Spans are fired through span, and the clicked
 * view must land in the shared clicks list. The tests expect the markers to stay in the text and
 * an unclosed opening marker to give no span.
 */
package com.calverio.calverio_master;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.calverio.calverio_master.Utils.SHRichText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * SHRichText: the marked parts of a text made clickable, and their clicks reported.
 */
@RunWith(RobolectricTestRunner.class)
public class RichTextTest extends ServerTestBase {

    /**
     * Collects the text under each ClickableSpan in the order getSpans returns them, so a list of
     * covered substrings can be compared directly.
     */
    private static List<String> clickable(Spanned text) {
        List<String> parts = new ArrayList<>();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            parts.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        }
        return parts;
    }

    /**
     * Indexes the same getSpans array as clickable, so index i here is the span whose text is
     * entry i of clickable's list.
     */
    private static ClickableSpan span(Spanned text, int i) {
        return text.getSpans(0, text.length(), ClickableSpan.class)[i];
    }

    @Test
    public void markedPartsAreClickableAndReportToTheListener() {
        SHRichText rich = new SHRichText();
        List<View> clicks = new ArrayList<>();
        TextView view = new TextView(context());
        // Start 2 and end 6 cover characters 2 to 5, the four characters 服务协议, which is what the
        // next assertion expects as the only clickable part.
        Spanned protocol = rich.getSpanString("同意服务协议，创建账号", 2, 6, clicks::add);
        assertEquals("同意服务协议，创建账号", protocol.toString());
        assertEquals(Arrays.asList("服务协议"), clickable(protocol));
        span(protocol, 0).onClick(view);
        // This call passes no listener, yet the assertion at the end expects the click on its
        // second span to reach the same clicks list.
        Spanned marked = rich.getSpanString("请读[服务协议]和[隐私政策]。", "[", "]");
        assertEquals("请读[服务协议]和[隐私政策]。", marked.toString());
        assertEquals(Arrays.asList("服务协议", "隐私政策"), clickable(marked));
        span(marked, 1).onClick(view);
        assertEquals(Arrays.asList(view, view), clicks);
    }

    @Test
    public void splittingKeepsUnmarkedTextPlain() {
        SHRichText rich = new SHRichText();
        // With no markers in the text, the string must come back unchanged and without any span.
        Spanned plain = rich.getSpanString("没有标记", "[", "]");
        assertEquals("没有标记", plain.toString());
        assertEquals(0, clickable(plain).size());
        // Markers at both ends and back to back: "<a><bc>" must yield the spans "a" and "bc", with
        // nothing lost between them.
        Spanned ends = rich.getSpanString("<a><bc>", "<", ">");
        assertEquals("<a><bc>", ends.toString());
        assertEquals(Arrays.asList("a", "bc"), clickable(ends));
        // The trailing "[d" has no closing marker, so only "b" becomes clickable.
        Spanned open = rich.getSpanString("a[b]c[d", "[", "]");
        assertEquals("a[b]c[d", open.toString());
        assertEquals(Arrays.asList("b"), clickable(open));
    }
}
