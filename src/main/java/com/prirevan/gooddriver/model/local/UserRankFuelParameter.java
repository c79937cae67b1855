/*
 * Describes one fuel ranking: an engine displacement range in litres, a period type and a preset
 * category type, all immutable. Instances come from the public constructors or from
 * getUserRankFuelParameter, which copies one and swaps its period. These values then feed a
 * display title, a URL path and integer forms of the range.
 */
package com.prirevan.gooddriver.model.local;

import com.prirevan.gooddriver.util.FormatUtils;

import java.io.Serializable;

public class UserRankFuelParameter implements Serializable {

  private static final long serialVersionUID = 1L;

  public static final int DAY_TYPE_NONE = -1;
  public static final int DAY_TYPE_ALL = 1;

  public static final int TOP_TYPE_NONE = -1;

  /**
   * Accepts only DAY_TYPE_MONTH and DAY_TYPE_ALL; DAY_TYPE_NONE or any other value throws
   * IllegalArgumentException, and the source object is left unchanged.
   */
  public static UserRankFuelParameter getUserRankFuelParameter(final UserRankFuelParameter userRankFuelParameter, final int dayType) {
    switch (dayType) {
      case DAY_TYPE_MONTH:
        return new UserRankFuelParameter(userRankFuelParameter.minpl, userRankFuelParameter.maxpl, DAY_TYPE_MONTH, userRankFuelParameter.topType);
      case DAY_TYPE_ALL:
        return new UserRankFuelParameter(userRankFuelParameter.minpl, userRankFuelParameter.maxpl, DAY_TYPE_ALL, userRankFuelParameter.topType);
      default:
        throw new IllegalArgumentException("dayType " + dayType + " is illegal");
    }
  }

  private final float minpl;// 排量最小值
  private final float maxpl;// 排量最大值
  private final int dayType;// DAY_TYPE
  private final int topType;// 对应TOP_TYPE

  private UserRankFuelParameter(final float minpl, final float maxpl, final int dayType, final int topType) {
    this.minpl = minpl;
    this.maxpl = maxpl;
    this.dayType = dayType;
    this.topType = topType;
  }

  public UserRankFuelParameter(final float pl) {
    this(pl, pl, DAY_TYPE_NONE, TOP_TYPE_NONE);
  }

  public UserRankFuelParameter(final float minpl, final float maxpl) {
    this(minpl, maxpl, DAY_TYPE_NONE, TOP_TYPE_NONE);
  }

  public final static int TOP_TYPE_0 = 0;// 紧凑型
  public final static int TOP_TYPE_1 = 1;// 中级车
  public final static int TOP_TYPE_2 = 2;// SUV

  /**
   * Presets for the three categories. The SUV case spans 1.0 to 9.9, and 9.9 is the maximum that
   * getTitle words as open-ended. An unknown topType throws.
   */
  public UserRankFuelParameter(final int topType) {
    switch (topType) {
      case TOP_TYPE_0:
        minpl = 1.6f;
        maxpl = 2.0f;
        break;
      case TOP_TYPE_1:
        minpl = 1.8f;
        maxpl = 2.4f;
        break;
      case TOP_TYPE_2:
        minpl = 1.0f;
        maxpl = 9.9f;
        break;
      default:
        throw new IllegalArgumentException("topType " + topType + " is illegal");
    }
    dayType = DAY_TYPE_NONE;
    this.topType = topType;
  }

  @Override
  public String toString() {
    return getTitle() + "排行榜";
  }

  private String getTitle() {
    switch (topType) {
      case TOP_TYPE_0:
        return "紧凑型";
      case TOP_TYPE_1:
        return "中级车";
      case TOP_TYPE_2:
        return "SUV";
      default: {
        // The checks run in order, so equal bounds win first: 0 to 0 gives "0.0L" before the
        // zero-minimum case is tried. Only then does a 0 minimum or a 9.9 maximum produce the
        // open-ended wording.
        if (minpl == maxpl) {
          return minpl + "L";
        } else if (minpl == 0) {
          return maxpl + "L及以下";
        } else if (maxpl == 9.9f) {
          return minpl + "L及以上";
        } else {
          return minpl + "L至" + maxpl + "L";
        }
      }
    }
  }

  public String getRankTitle() {
    return getTitle() + "排行榜";
  }

  public String getUrl() {
    // Joins the four values as path segments; for example, new UserRankFuelParameter(1.6f) gives
    // "/1.6/1.6/-1/-1".
    return "/" + minpl + "/" + maxpl + "/" + dayType + "/" + topType;
  }

  public final static int DAY_TYPE_MONTH = 0;

  /**
   * 获取月统计排行榜类型
   */
  public int getMonthRankType() {
    // Parameters that are not monthly return 0. Monthly ones map the categories to 4, 5 or 6, and
    // otherwise map the exact displacement range to a type using exact float comparisons, so a
    // range not listed here throws IllegalStateException.
    if (dayType != DAY_TYPE_MONTH) {
      return 0;
    }
    switch (topType) {
      case TOP_TYPE_0:
        return 4;// 紧凑型
      case TOP_TYPE_1:
        return 5;// 中级车
      case TOP_TYPE_2:
        return 6;// SUV
      default:
        if (minpl == maxpl)
          return 1;
        else if (minpl == 0 && maxpl == 1.7f)
          return 7;
        else if (minpl == 1.8f && maxpl == 2f)
          return 8;
        else if (minpl == 2.1f && maxpl == 2.5f)
          return 9;
        else if (minpl == 2.6f && maxpl == 9.9f)
          return 10;
        else {
          throw new IllegalStateException("minpl is " + minpl + " and maxpl is " + maxpl);
        }
    }
  }

  public int getMonthSamePL() {
    if (minpl != maxpl) {
      throw new IllegalStateException("minpl is " + minpl + " and maxpl is " + maxpl);
    }
    // Converts litres to an integer in thousandths, so 1.6 becomes 1600; the cast truncates any
    // fraction.
    return (int) (minpl * 1000);
  }

  public boolean isSamePL(final int fuel) {
    if (minpl != maxpl) {
      throw new IllegalStateException("minpl is " + minpl + " and maxpl is " + maxpl);
    }
    return (minpl == FormatUtils.formatN1(fuel / 1000f));
  }

  public int getMinPL() {
    return (int) (minpl * 1000);
  }

  public int getMaxPL() {
    return (int) (maxpl * 1000);
  }

}
