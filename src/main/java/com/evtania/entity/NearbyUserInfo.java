/*
 * Holds one user record: a string code and a ResultBean with the user's image links, distance,
 * login time, coordinates, follow status, a list of images and an attachment with three img and
 * img_url pairs plus a name_color of three strings R, G and B. Unlike the other holders here, it
 * does not extend BaseEntity, and every nested class is static, so each can be created on its own.
 * All fields are private with plain accessors and no defaults, and no value is parsed or checked.
 */
package com.evtania.entity;

import java.util.List;

public class NearbyUserInfo {

    /**
     * Text code with no default, so getCode returns null until set.
     */
    private String code;

    private ResultBean result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Static nested, so it can be created with new NearbyUserInfo.ResultBean() without an outer
     * instance.
     */
    public static class ResultBean {
        private String userImage;
        private String userBigImage;
        private String userName;
        private String userBigVImageURL;
        /**
         * Kept as text, so any unit or number inside is left for the caller to handle.
         */
        private String userDistance;
        private String userloginTime;
        private String userInfo;
        private String userid;
        /**
         * Latitude and longitude are strings; callers that compute with them must parse each and
         * handle non-numeric input.
         */
        private String user_latitude;
        private String user_longitude;

        /**
         * Null until set, so reading images or name_color through it needs a null check first.
         */
        private UserAttachmentBean user_attachment;
        private String followStatus;
        /**
         * Wildcard list type: the getter gives elements of unknown type that callers must cast,
         * and the setter accepts a list of any element type.
         */
        private List<?> userTieZiImageArray;

        public String getUserImage() {
            return userImage;
        }

        public void setUserImage(String userImage) {
            this.userImage = userImage;
        }

        public String getUserBigImage() {
            return userBigImage;
        }

        public void setUserBigImage(String userBigImage) {
            this.userBigImage = userBigImage;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserBigVImageURL() {
            return userBigVImageURL;
        }

        public void setUserBigVImageURL(String userBigVImageURL) {
            this.userBigVImageURL = userBigVImageURL;
        }

        public String getUserDistance() {
            return userDistance;
        }

        public void setUserDistance(String userDistance) {
            this.userDistance = userDistance;
        }

        public String getUserloginTime() {
            return userloginTime;
        }

        public void setUserloginTime(String userloginTime) {
            this.userloginTime = userloginTime;
        }

        public String getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(String userInfo) {
            this.userInfo = userInfo;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getUser_latitude() {
            return user_latitude;
        }

        public void setUser_latitude(String user_latitude) {
            this.user_latitude = user_latitude;
        }

        public String getUser_longitude() {
            return user_longitude;
        }

        public void setUser_longitude(String user_longitude) {
            this.user_longitude = user_longitude;
        }

        public UserAttachmentBean getUser_attachment() {
            return user_attachment;
        }

        public void setUser_attachment(UserAttachmentBean user_attachment) {
            this.user_attachment = user_attachment;
        }

        public String getFollowStatus() {
            return followStatus;
        }

        public void setFollowStatus(String followStatus) {
            this.followStatus = followStatus;
        }

        public List<?> getUserTieZiImageArray() {
            return userTieZiImageArray;
        }

        public void setUserTieZiImageArray(List<?> userTieZiImageArray) {
            this.userTieZiImageArray = userTieZiImageArray;
        }

        /**
         * Static as well; the three pairs are separate fields with no index, so code handling all
         * of them repeats for 1, 2 and 3.
         */
        public static class UserAttachmentBean {
            private String img1;
            private String img1_url;
            private String img2;
            private String img2_url;
            private String img3;
            private String img3_url;

            /**
             * Null until set, like every other object field here.
             */
            private NameColorBean name_color;

            public NameColorBean getName_color() {
                return name_color;
            }

            public void setName_color(NameColorBean name_color) {
                this.name_color = name_color;
            }

            public String getImg1() {
                return img1;
            }

            public void setImg1(String img1) {
                this.img1 = img1;
            }

            public String getImg1_url() {
                return img1_url;
            }

            public void setImg1_url(String img1_url) {
                this.img1_url = img1_url;
            }

            public String getImg2() {
                return img2;
            }

            public void setImg2(String img2) {
                this.img2 = img2;
            }

            public String getImg2_url() {
                return img2_url;
            }

            public void setImg2_url(String img2_url) {
                this.img2_url = img2_url;
            }

            public String getImg3() {
                return img3;
            }

            public void setImg3(String img3) {
                this.img3 = img3;
            }

            public String getImg3_url() {
                return img3_url;
            }

            public void setImg3_url(String img3_url) {
                this.img3_url = img3_url;
            }

            /**
             * Static holder of three strings with plain accessors; no range check or numeric parse
             * happens here.
             */
            public static class NameColorBean {
                private String R;
                private String G;
                private String B;

                public String getR() {
                    return R;
                }

                /**
                 * The parameter shares the field's name, so this.R is what writes the field; a
                 * bare R = R would only reassign the parameter.
                 */
                public void setR(String R) {
                    this.R = R;
                }

                public String getG() {
                    return G;
                }

                public void setG(String G) {
                    this.G = G;
                }

                public String getB() {
                    return B;
                }

                public void setB(String B) {
                    this.B = B;
                }
            }
        }
    }
}
