package mode;

public class ModeResolver {
    /**
     * Light mode 1 (colour wheel) is case 0, 2 (white) case 2 and 4 (ring) case 3 of
     * ColorFragment.sendColorByMode; any other is -1.
     */
    public static int getModeType(int lightMode) {
        switch (lightMode) {
            case 1:
                return 0;
            case 2:
                return 2;
            case 4:
                return 3;
            default:
                return -1;
        }
    }
}
