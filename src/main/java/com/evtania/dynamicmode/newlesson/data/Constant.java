/*
 * Constant groups for the lesson module: two empty key interfaces and the browse-log request URL.
 */
package com.evtania.dynamicmode.newlesson.data;

import lib.tan8.util.CommonConstant;
import lib.tan8.util.EventBusTag;

public class Constant {

  public interface EXTRA_KEY {
  }

  /**
   * Adds no tags of its own; it exposes those inherited from EventBusTag.
   */
  public interface LessonEventBusTag extends EventBusTag {
  }

  public interface URL {
    /**
     * Interface fields are static and final, so the domain is read once, when URL is first
     * initialized.
     */
    String addBrowseLogUrl = CommonConstant.getDomain() + "/codeindex.php?d=classroom&c=classRoom&m=addBrowseLog";
  }
}
