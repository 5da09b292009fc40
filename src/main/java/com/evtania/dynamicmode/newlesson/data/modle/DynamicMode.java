/*
 * Response model for a module container: a status, a version and a list of modules, each with a
 * data URL and a free-form config map.
 */
package com.evtania.dynamicmode.newlesson.data.modle;

import java.util.List;
import java.util.Map;

  public  class DynamicMode{


    public String code;
    public ModeContainer mod_container_data;

    public class ModeContainer{

      public String mod_container_id;
      public String mod_status;
      public String version;
      public List<Mode> data;
    }
    public class Mode{
      public String mod_id;
      public String mod_data_url;
      /**
       * A raw Map, so the keys and values are untyped and need casting by the reader.
       */
      public Map mod_config;

    }
  }
