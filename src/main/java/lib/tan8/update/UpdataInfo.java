package lib.tan8.update;

import lib.tan8.entity.BaseEntity;

/**
 * Answer of the version check: {"data": {"show_update": "0" or "1", "url": the new apk,
 * "app": its file name, "titletxt", "info", "leftbtntxt", "rightbtntxt": the texts of the
 * update dialog}}.
 */
public class UpdataInfo extends BaseEntity {

    private static final long serialVersionUID = -6254413574393329787L;

    private UpdataData data;

    public UpdataData getData() {
        return data;
    }

    public static class UpdataData extends BaseEntity {

        private static final long serialVersionUID = 2787467063862585307L;

        private String show_update;
        private String url;
        private String app;
        private String titletxt;
        private String info;
        private String leftbtntxt;
        private String rightbtntxt;

        /** "0" when the installed version is current. */
        public String getShow_update() {
            return show_update;
        }

        public String getUrl() {
            return url;
        }

        public String getApp() {
            return app;
        }

        public String getTitletxt() {
            return titletxt;
        }

        public String getInfo() {
            return info;
        }

        public String getLeftbtntxt() {
            return leftbtntxt;
        }

        public String getRightbtntxt() {
            return rightbtntxt;
        }
    }
}
