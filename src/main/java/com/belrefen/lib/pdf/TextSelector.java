/*
 * Turns a selection rectangle over page text into the words it covers, line by line, like a cursor
 * selection across lines. Lines are kept when their first word overlaps the box vertically. The
 * box's left edge starts the run on the first line and its right edge ends it on the last line.
 * Each kept line is reported to the TextProcessor as onStartLine, one onWord per covered word,
 * then onEndLine.
 */
package com.belrefen.lib.pdf;

import android.graphics.RectF;

import java.util.ArrayList;

class TextSelector
{
  private final RectF         mSelectBox;
  private final TextWord mText[][];

  public TextSelector(TextWord[][] Text, RectF Selection)
  {
    mText = Text;
    mSelectBox = Selection;
  }

  public void select(TextProcessor tp)
  {
    if (mText == null || mSelectBox == null)
    {
      return;
    }

    ArrayList<TextWord[]> lines = new ArrayList<TextWord[]>();
    for (TextWord[] line : mText)
    {
      // A line's height is taken from its first word only, and only lines whose span overlaps the
      // box strictly are kept.
      if (line[0].bottom > mSelectBox.top && line[0].top < mSelectBox.bottom)
      {
        lines.add(line);
      }
    }
    for (TextWord[] line : lines)
    {
      boolean beforeFirst = line[0].top < mSelectBox.top;
      boolean afterLast = line[0].bottom > mSelectBox.bottom;
      float start = Float.NEGATIVE_INFINITY;
      float end = Float.POSITIVE_INFINITY;
      // A line that sticks out both above and below the box is the only selected line, so its
      // range runs between the box's two x edges in either order; for example, left 50 and right
      // 20 gives 20 to 50.
      if (beforeFirst && afterLast)
      {
        start = Math.min(mSelectBox.left, mSelectBox.right);
        end = Math.max(mSelectBox.left, mSelectBox.right);
      }
      else if (beforeFirst)
      {
        // The first line of a multi-line selection runs from the box's left edge to the line's
        // end.
        start = mSelectBox.left;
      }
      else if (afterLast)
      {
        // The last line runs from the line's start to the box's right edge; lines in between keep
        // both infinite bounds and are taken whole.
        end = mSelectBox.right;
      }

      tp.onStartLine();
      for (TextWord word : line)
      {
        if (word.right > start && word.left < end)
        {
          tp.onWord(word);
        }
      }

      tp.onEndLine();
    }
  }

}
