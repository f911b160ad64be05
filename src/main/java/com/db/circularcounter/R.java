package com.db.circularcounter;

public final class R {
    public static final class attr {
      /**
       * 仪表盘中间文字的文字颜色
       * <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
       * "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
       * "<code>#<i>aarrggbb</i></code>".
       * 
       * @attr ref com.db.circularcounter.R.styleable#CircularMeter_cic_textColor
       */
      public static final int cic_textColor = 0x7f010000;
      /**
       * 仪表盘中间文字的文字大小
       * 
       * @attr ref com.db.circularcounter.R.styleable#CircularMeter_cic_textSize
       */
      public static final int cic_textSize = 0x7f010001;
      /**
       * @attr ref com.db.circularcounter.R.styleable#CircularMeter_typeface
       */
      public static final int typeface = 0x7f010002;
      /**
       * 单位文字的大小
       * 
       * @attr ref com.db.circularcounter.R.styleable#CircularMeter_metricSize
       */
      public static final int metricSize = 0x7f010003;
      /**
       * 底部单位文字
       * 
       * @attr ref com.db.circularcounter.R.styleable#CircularMeter_metricText
       */
      public static final int metricText = 0x7f010004;
      /**
       * 仪表盘的最大值
       * 
       * @attr ref com.db.circularcounter.R.styleable#CircularMeter_range
       */
      public static final int range = 0x7f010005;
    }
    public static final class dimen {
      public static final int metricPaddingY = 0x7f060003;
      public static final int metricSize = 0x7f060002;
      public static final int textSize = 0x7f060001;
      public static final int width = 0x7f060000;
    }
    public static final class styleable {
      /**
       * Attributes that can be used with a CircularMeter.
       * <p>Includes the following attributes:</p>
       * <table>
       * <colgroup align="left" />
       * <colgroup align="left" />
       * <tr><th>Attribute</th><th>Description</th></tr>
       * <tr><td><code>{@link #CircularMeter_cic_textColor com.db.circularcounter:cic_textColor}</code></td><td>仪表盘中间文字的文字颜色</td></tr>
       * <tr><td><code>{@link #CircularMeter_cic_textSize com.db.circularcounter:cic_textSize}</code></td><td>仪表盘中间文字的文字大小</td></tr>
       * <tr><td><code>{@link #CircularMeter_metricSize com.db.circularcounter:metricSize}</code></td><td>单位文字的大小</td></tr>
       * <tr><td><code>{@link #CircularMeter_metricText com.db.circularcounter:metricText}</code></td><td>底部单位文字</td></tr>
       * <tr><td><code>{@link #CircularMeter_range com.db.circularcounter:range}</code></td><td>仪表盘的最大值</td></tr>
       * <tr><td><code>{@link #CircularMeter_typeface com.db.circularcounter:typeface}</code></td><td></td></tr>
       * </table>
       * @see #CircularMeter_cic_textColor
       * @see #CircularMeter_cic_textSize
       * @see #CircularMeter_metricSize
       * @see #CircularMeter_metricText
       * @see #CircularMeter_range
       * @see #CircularMeter_typeface
       */
      public static final int[] CircularMeter = {
        0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
        0x7f010004, 0x7f010005
      };
      /**
       * <p>仪表盘中间文字的文字颜色
       * <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
       * "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
       * "<code>#<i>aarrggbb</i></code>".
       * @attr name com.db.circularcounter:cic_textColor
       */
      public static final int CircularMeter_cic_textColor = 0;
      /**
       * <p>仪表盘中间文字的文字大小
       * @attr name com.db.circularcounter:cic_textSize
       */
      public static final int CircularMeter_cic_textSize = 1;
      /**
       * <p>单位文字的大小
       * @attr name com.db.circularcounter:metricSize
       */
      public static final int CircularMeter_metricSize = 3;
      /**
       * <p>底部单位文字
       * @attr name com.db.circularcounter:metricText
       */
      public static final int CircularMeter_metricText = 4;
      /**
       * <p>仪表盘的最大值
       * @attr name com.db.circularcounter:range
       */
      public static final int CircularMeter_range = 5;
      /**
       * @attr name com.db.circularcounter:typeface
       */
      public static final int CircularMeter_typeface = 2;
    }
}
