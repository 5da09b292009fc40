/*
 * Response model for a lesson catalogue: groups, each holding child entries. Children compare
 * equal by id alone, and a group can be turned into a child entry of type 0.
 */
package com.evtania.dynamicmode.newlesson.data.modle;

import com.evtania.entity.BannerData;

import java.util.List;

import lib.tan8.util.StringUtil;

public class LessonList {

  public Data data;

  // 课程目录
  public class Data {
    public String code;
    public List<Group> result;
  }

  // 课程目录的一级目录
  public class Group {
    public String id;
    public String cid;
    public String title;

    public List<Child> contentList;
  }

  // 课程目录的二级目录
  public class Child extends ToString {
    public String id;
    public String title;
    public String KeTang_hw;
    public String KeTang_yp;

    /**
     * Not set in this file; transformGroupToChild leaves it null.
     */
    public Group parent;

    public int type;

    public int isLastOne;

    public String videoUrl;
    public String video;
    public String videoXMLORJSONURL;
    public String video_vid;
    public String freeIcon;
    public UploadEvent uploadHWButtonJumpEvent;
    public String thumb;
    public String yuepuid;
    public String buttonImage;
    public String isfree;
    public BannerData seeYPButtonJumpEvent;
    public String types;

    /**
     * Only exactly 1 counts as free, so "2" gives false.
     */
    public boolean isFree() {
      return StringUtil.toInt(isfree) == 1;
    }

    /**
     * Only id is compared, so two children with the same id but different titles are equal.
     * hashCode uses the same field to stay consistent.
     */
    public boolean equals(Object object) {
      if (!(object instanceof Child)) return false;
      return StringUtil.equals(id, ((Child) object).id);
    }

    @Override
    public int hashCode() {
      // A null id hashes to 0.
      return id == null ? 0 : id.hashCode();
    }
  }

  public static boolean equals(Child child1, Child child2) {
    // Returns false if either argument is null, including when both are null.
    if (child1 != null && child2 != null) {
      return child1.equals(child2);
    }
    return false;
  }


  public Child transformGroupToChild(Group group) {
    Child child = null;
    // A null group gives null. Otherwise only type, id and title are set, and all other fields
    // keep their defaults.
    if (group != null) {
      child = new Child();
      child.type = 0;
      child.id = group.id;
      child.title = group.title;
    }
    return child;
  }
}
