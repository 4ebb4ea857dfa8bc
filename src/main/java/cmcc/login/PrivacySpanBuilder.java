/*
 * Turns the UI model's privacy holder into styled text. It formats the template with each entry's
 * name, then finds each name in the result to color it and, for Privacy entries, to attach a click
 * span. Subclasses supply the activity for a clicked view and handle the click.
 */
package cmcc.login;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import cn.m4399.login.union.api.LoginUiModel;
import cn.m4399.login.union.api.PrivacySpannableHolder;

/**
 * 隐私文本 SpannableBuilder.
 */
public abstract class PrivacySpanBuilder {

  public SpannableStringBuilder buildPrivacyText(LoginUiModel uiModel) {
    PrivacySpannableHolder holder = uiModel.privacySpannableHolder();
    String formatted = formatContent(holder);
    final SpannableStringBuilder builder = new SpannableStringBuilder(formatted);
    try {
      for (final PrivacySpannableHolder.Content each : holder.contentHolders()) {
        String name = each.name();
        // Spans go on the first occurrence of the name. If the name is not found, start is -1 and
        // setSpan throws; the catch then returns the text with only the spans set so far.
        int start = formatted.indexOf(name);
        // A color of 0 means no color span.
        if (each.color() != 0) {
          builder.setSpan(new ForegroundColorSpan(each.color()),
              start, start + name.length(),
              SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        if (each instanceof PrivacySpannableHolder.Privacy) {
          builder.setSpan(createClickSpan((PrivacySpannableHolder.Privacy) each),
              start, start + name.length(),
              SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return builder;
  }

  private PrivacyClickSpan createClickSpan(final PrivacySpannableHolder.Privacy privacy) {
    return new PrivacyClickSpan() {
      @Override
      public void onClick(View widget) {
        Activity activity = getActivity(widget);
        // The handler runs only when isActivityAlive accepts the activity, and its exceptions are
        // printed instead of leaving the click.
        if (ActivityUtils.isActivityAlive(activity)) {
          try {
            onPrivacyClick(activity, privacy);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    };
  }

  private String formatContent(PrivacySpannableHolder holder) {
    PrivacySpannableHolder.Content[] contents = holder.contentHolders();
    final String[] replaces = new String[contents.length];
    for (int i = 0; i < contents.length; i++) {
      replaces[i] = contents[i].name();
    }
    return holder.fmtValue() != null ?
        String.format(holder.fmtValue(), replaces) :
        ResHelper.getFormattedString(holder.fmtId(), replaces);
  }

  protected abstract void onPrivacyClick(Activity activity,
                                        final PrivacySpannableHolder.Privacy privacy);

  public abstract Activity getActivity(View widget);

  private static abstract class PrivacyClickSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
      // Because super is not called, ClickableSpan applies neither link color nor underline, so
      // the foreground span's color shows.
      ds.setUnderlineText(false);
    }
  }
}
