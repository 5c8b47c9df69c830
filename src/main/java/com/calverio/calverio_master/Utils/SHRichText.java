/*
 * Turns text into spannable strings whose marked stretches are clickable and drawn in the link
 * colour without underline. Every Clickable span forwards to the shared spanClickListener, which
 * calls the RichClickLitener last stored by the single-range getSpanString; the marker-based
 * overload stores none. For that overload, splitString cuts the source into pieces that each end
 * at an end mark, plus a trailing remainder.
 */
package com.calverio.calverio_master.Utils;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SHRichText {

 public SpannableString getSpanString( String s ,int start,int end,RichClickLitener litener) {

        this.litener=litener;
        SpannableString ss = new SpannableString(s);
       ss.setSpan(new Clickable(spanClickListener), start, end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

       return ss;
    }
  private RichClickLitener litener;
  /**
   * 把 sta 与 en 之间的文字设为可点击，并组合成一个字符串
   * */

  public SpannableStringBuilder getSpanString(String source,String sta,String en) {

      // For source "a[b]c[d]e" with marks "[" and "]", the list is "a[b]", "c[d]", "e"; the first
      // two pieces get spans over "b" and "d", and the marks stay in the text.
      List<String> list=splitString(source,sta,en);

      SpannableStringBuilder data = new SpannableStringBuilder();
      SpannableStringBuilder spanableInfo=null;

      int size=list.size();
      int i=0;

      while (i<size-1){
          String s= list.get(i);
          spanableInfo = new SpannableStringBuilder(s);
          // Adding one skips the start mark only when it is one character long.
          int start=s.indexOf(sta)+1;
          int end=s.indexOf(en);
          spanableInfo.setSpan(new Clickable(spanClickListener), start, end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          data.append(spanableInfo);
          i++;
      }
      // The last item is the unmarked remainder, appended without a span.
      data=data.append(list.get(size-1));

      return data;
    }

View.OnClickListener spanClickListener = new View.OnClickListener(){

      @Override
      public void onClick(View v) {

          if (litener!=null)
              litener.richClick(v);

      }
};
    public interface RichClickLitener{
       void richClick(View v);
    }
    /**
     * 截取字段方法
     * @param s             待截取的字符串
     * @param sta           开始标记
     * @param en            结束标记
     * @return 每段到结束标记为止的字符串，最后一项为剩余部分
     */
   private List<String> splitString(String s,String sta,String en){

      List<String> list=new ArrayList<String>();

          // Once no end mark is left, the rest is the plain remainder, start mark or not.
          while (s.indexOf(sta)!=-1 && s.indexOf(en)!=-1){

              // The piece keeps the end mark; the +1 assumes a one-character mark.
              String ss=s.substring(0,s.indexOf(en)+1);

              s=s.substring(s.indexOf(en)+1);

              list.add(ss);
              // Adds the remainder once it lacks either mark, which also ends the loop; it may be
              // empty.
              if (s.indexOf(sta)==-1 || s.indexOf(en)==-1){
                 list.add(s);
              }
          }
      // 没有开始标记时整段作为剩余部分
      if (list.isEmpty()){
          list.add(s);
      }
      return list;
    }


    /**
     * 设置点击事件，去除下划线
     */
    class  Clickable extends ClickableSpan implements View.OnClickListener {

        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l){

            mListener=l;
        }
        @Override
        public void onClick(View v) {
            mListener.onClick(v);

        }
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }
}
