package net.gallatia.jpbingo5;

/**
 * Picks the ball image for a number: one image per block of five numbers (1-5, 6-10, ... 36-40).
 */
class BallColor {
    private int[] ballDrawables;

    void init() {
        ballDrawables = new int[]{R.drawable.ball1, R.drawable.ball2, R.drawable.ball3, R.drawable.ball4,
                R.drawable.ball5, R.drawable.ball6, R.drawable.ball7, R.drawable.ball8};
    }

    /**
     * The ball set does not change the image. The number is 1 to 40, e.g. "07"; "07" gives the
     * second block's image.
     */
    int rtnBallColor(String ballSet, String number) {
        return ballDrawables[(Integer.parseInt(number) - 1) / 5];
    }
}
