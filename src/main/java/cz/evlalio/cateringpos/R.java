package cz.evlalio.cateringpos;

public final class R {

    private R() {
    }

    public static final class style {
        public static int Theme_CateringPOS = 2131558671;

        private style() {
        }
    }

    public static final class string {
        public static int app_name = 2131492892;

        private string() {
        }
    }
}
