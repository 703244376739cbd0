/*
 * Orders upgrade script file names by the two version numbers in a "_upgrade_<from>-<to>" pattern.
 * The "from" number is compared first, and the "to" number breaks ties. A name that does not fit
 * the pattern throws SQLiteAssetException instead of being ordered.
 */
package com.readystatesoftware.sqliteasset;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class UpgradeScriptComparator implements Comparator<Object> {
  private static final String TAG = SQLiteAssetHelper.class.getSimpleName();

  private Pattern upgradePattern;

  public UpgradeScriptComparator() {
    super();
    upgradePattern = Pattern.compile(".*_upgrade_([0-9]+)-([0-9]+).*");
  }

  @Override
  public int compare(Object o1, Object o2) {
    int r = -1;
    String f1 = (String) o1;
    String f2 = (String) o2;
    Matcher m1 = upgradePattern.matcher(f1);
    Matcher m2 = upgradePattern.matcher(f2);
    if (!m1.matches()) {
      throw new SQLiteAssetHelper.SQLiteAssetException("Invalid upgrade script file");
    }
    if (!m2.matches()) {
      throw new SQLiteAssetHelper.SQLiteAssetException("Invalid upgrade script file");
    }
    // The example "db_upgrade_1-2.sql" against "db_upgrade_1-3.sql" has equal first groups (1), so
    // 2 < 3 gives -1.
    int v1n = Integer.valueOf(m1.group(1));
    int v2n = Integer.valueOf(m2.group(1));
    int v1x = Integer.valueOf(m1.group(2));
    int v2x = Integer.valueOf(m2.group(2));
    if (v1n == v2n) {
      if (v1x == v2x) {
        r = 0;
      }
      else if (v1x < v2x) {
        r = -1;
      }
      else {
        r = 1;
      }
    }
    else if (v1n < v2n) {
      r = -1;
    }
    else {
      r = 1;
    }
    return r;
  }

}
