package com.veldatia.mylockscreen.ui.view;

/**
 * Starts AutoScrollImageView's endless scroll once its size is known: the first copy slides out to the left while
 * the second slides in from the right.
 */
class ScrollStarter implements Runnable {
    private final AutoScrollImageView view;

    ScrollStarter(AutoScrollImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Before layout the width is 0 and neither copy moves, so this runs only once the size is
        // known.
        int width = view.imageView1.getWidth();
        view.startScroll(view.imageView1, 0, -width);
        // The second copy starts one width to the right, so the two stay edge to edge.
        view.startScroll(view.imageView2, width, 0);
    }
}
