package lib.tan8.entity;

/**
 * The common answer of the server: {"data": {"code": "1", "result": ...}}, where code "1" is
 * success and result is whatever the request returns (a value, list or object as Gson reads it),
 * or the error text.
 */
public class BackEntity extends BaseEntity {

    private static final long serialVersionUID = 4431337785392766532L;

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The result inside data; null when there is no data.
     */
    public Object getResult() {
        return data != null ? data.getResult() : null;
    }

    public static class Data extends BaseEntity {

        private static final long serialVersionUID = -3012563458890170873L;

        public String code;

        private Object result;

        public String getCode() {
            return code;
        }

        public Object getResult() {
            return result;
        }

        @Override
        public String toString() {
            return "Data{code=" + code + ", result=" + result + "}";
        }
    }
}
