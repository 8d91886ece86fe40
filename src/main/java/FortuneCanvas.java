/*
 * Runs a full-screen fortune-telling game on a Nokia FullCanvas: a two-step splash reveal, a
 * four-item menu, a help page, an options page and an answer screen with scrolling, mirrored
 * clouds and a scripted lightning storm. A thread started by start() calls update() and repaints
 * about every 50 ms. update advances the animation for the current state byte, and paint
 * dispatches on that same byte to one painter. keyPressed also dispatches on the state to a
 * per-screen key handler, which changes the fields the painters read and switches screens by
 * assigning state. Settings live in five numbered records read through prophecy.optionsThread
 * during construction and written back when sound is toggled or the options page is left. Pressing
 * START on the answer screen picks a random entry from /a.txt, wraps it into up to three lines and
 * hides it while the storm plays.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All state sits in fields shared by the animation thread (run, update, paint) and the key
 * callbacks. paint and keyPressed use the state codes 0 splash, 2 menu, 3 options, 4 answer and 5
 * help, and treat any other value as a no-op.
 */
public final class FortuneCanvas extends FullCanvas implements Runnable {

    /* midlet, sound player and animation thread */
    Prophecy prophecy = null;
    SoundPlayer sound = null;
    /**
     * Volatile so that a replacement made by start() is seen by the running loop, which exits once
     * this field no longer refers to it.
     */
    private volatile Thread thread = null;

    /* main state machine */
    public byte state = 0;

    /* animation frame control */
    public int stage = 0;

    /**
     * Size of the splash reveal: the clip is titleReveal*4 wide, so 88 gives a 352-pixel box
     * centred on the screen.
     */
    public int titleReveal = 0;
    /**
     * Holds back_0.png for the first reveal and title.png after it. The menu, help and options
     * painters draw whatever it holds at that point.
     */
    public Image background = null;
    public Image setArrow = null;
    /**
     * Drawn through 8x11 clips in paintMenu, so only part of the image shows for each arrow.
     */
    public Image menuArrow = null;
    /**
     * Five slots, but init fills only indices 0 to 2, and those are the only ones paintLightning
     * reads.
     */
    public Image[] lightningImages = null;
    /**
     * Index 0 is the top cloud layer, 1 the middle and 2 the bottom, as used by paintAnswer.
     */
    public Image[] cloudImages = null;

    /* lightning timing */
    public long thunderTimer = 0;

    /* initial menu */
    public int menuIndex = 0;
    /**
     * Menu item i is drawn at menuY + menuSpacing*i, giving 88, 100, 112 and 124 for START, sound,
     * HELP and EXIT.
     */
    public int menuY = 88;
    public int menuSpacing = 12;
    /**
     * arrowOffset swings between -2 and 2. arrowDir is its step per tick, either 1 or -1.
     */
    public int arrowOffset = 0;
    public int arrowDir = 1;

    /* sound menu */
    public String soundLabel = "SOUND ON";

    /* option values */
    public int numberCount = 10;
    /**
     * The arrow keys and digit entry keep both bounds within 0 to 99. The pair falls back to 0 and
     * 20 when the unique-numbers check fails.
     */
    public int rangeMin = 0;
    public int rangeMax = 20;
    public boolean uniqueNumbers = true;
    public boolean soundOn = true;
    public int optionsCursor = 0;
    /**
     * Text shown in the edit box on rows 3 and 4 of the options page.
     */
    public String inputText = "";
    /**
     * Two-digit number typed so far. Once it reaches 10, further digits are ignored.
     */
    public int inputValue = 0;
    /**
     * Index 0 holds the ones digit and index 1 the tens digit of inputValue.
     */
    public int[] digitBuffer = { 0, 0 };

    /* help text position */
    public int helpTextY = 46;

    /* cloud scrolling */
    public int scrollSpeed = 3;
    /**
     * Vertical positions of the three cloud layers. Each layer is also drawn flipped at
     * getHeight() - imageHeight - Y, so raising Y moves the strip and its mirror toward each
     * other.
     */
    public int cloudTopY = -10;
    public int cloudMidY = 36;
    public int cloudBottomY = 56;
    /**
     * Horizontal scroll offsets. scrollClouds lowers them every tick and snaps them back to 0.
     */
    public int cloudTopX = 0;
    public int cloudMidX = 0;
    public int cloudBottomX = 0;

    /* cloud thunder bounce */
    public int topBounce = 0;
    public int midBounce = 0;
    public int bottomBounce = 0;

    /* direct graphics */
    public DirectGraphics directGraphics = null;

    /* cloud indices */
    public int topCloudIndex = 1;
    public int midCloudIndex = 0;
    public int bottomCloudIndex = 2;

    /* background color state */
    public boolean darkSky = false;
    /**
     * Hides the START and BACK labels and the answer text while false.
     */
    public boolean showAnswer = true;

    /* lightning control */
    public boolean thunderActive = false;
    /**
     * One {x, y} pair per lightning image of the same index. paintLightning adds column offsets of
     * 10, 60, 120 or 170 to the x values.
     */
    public int[][] lightningPos = { { 0, 72 }, { 0, 55 }, { 0, 34 } };
    /**
     * -1 fills the screen white, 0 draws no bolt, and 1 to 5 draw fixed patterns of bolts.
     */
    public int lightningPhase = 0;
    /**
     * Cycles 0 to 3 and selects which 33-pixel-wide frame of a bolt strip is visible.
     */
    public int lightningFrame = 0;

    /* answer lines */
    public String[] answerLines = new String[3];

    /* random generator */
    public Random random = null;

    /* text rendering */
    public FontRenderer fontRenderer;

    /**
     * Any exception thrown by init is only printed, so the canvas is still built with whatever
     * fields init managed to set.
     */
    public FortuneCanvas(Prophecy p) {
        prophecy = p;
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() throws Exception {
        // Created before the images load, so the player exists even when image loading fails.
        sound = new SoundPlayer();

        // Image errors are caught here so that the font, the random generator and the settings are
        // still set up.
        try {
            background = Image.createImage("/back_0.png");
            setArrow = Image.createImage("/set_arrow.png");
            menuArrow = Image.createImage("/menu_arrow.png");
            cloudImages = new Image[3];
            // Loads cloud_1 to cloud_3 into indices 0 to 2.
            for (int i = 2; i >= 0; i--)
                cloudImages[i] = Image.createImage("/cloud_" + (i + 1) + ".png");
            lightningImages = new Image[5];
            // Only lightning1 to lightning3 are loaded, into indices 0 to 2.
            for (int i = 2; i >= 0; i--)
                lightningImages[i] = Image.createImage("/lightning" + (i + 1) + ".png");
        } catch (Exception e) {
            System.out.println("init image error: " + e);
        }

        fontRenderer = new FontRenderer();
        fontRenderer.selectFont(3);
        random = new Random();
        // If a record does not parse as an integer, parseInt throws. The exception leaves init and
        // reaches the constructor's catch, so the answer-line setup below is skipped.
        loadSettings();

        // Start with empty strings so the answer painter has text to draw before the first START
        // press.
        for (int i = 2; i >= 0; i--)
            answerLines[i] = "";
    }

    /**
     * Frame loop that paces each update-and-paint cycle to at least 50 ms.
     */
    public final synchronized void run() {
        final Thread t = Thread.currentThread();
        try {
            // Ends when start() has since assigned a different thread, or when the wait is
            // interrupted.
            while (t == thread) {
                final long oldTime = System.currentTimeMillis();
                // While the canvas is hidden, update is skipped as well, so every animation
                // pauses.
                if (isShown()) {
                    update();
                    repaint();
                    // Blocks until paint has finished, so the next update cannot change fields in
                    // the middle of drawing.
                    serviceRepaints();
                }
                long elapsed = System.currentTimeMillis() - oldTime;
                // Example: a frame that took 18 ms waits 32 ms. A frame of 50 ms or longer only
                // yields.
                if (elapsed < 50L)
                    synchronized (this) {
                        // run already holds this monitor as a synchronized method, and wait
                        // releases it during the pause so that other synchronized calls such as
                        // start can run.
                        this.wait(50L - elapsed);
                    }
                else
                    Thread.yield();
            }
        } catch (InterruptedException ie) {
        }
    }

    /**
     * Assigning the new thread makes any earlier loop exit at its next check, after its current
     * frame.
     */
    public final synchronized void start() {
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Advances the time-driven animation of the current screen once per frame. The options and
     * help screens change only on key presses.
     */
    public final void update() {
        switch (state) {
            case 0:
                // The splash runs two reveals: stage 0 with back_0.png and stage 1 with title.png.
                if (stage < 2) {
                    if (titleReveal < 88)
                        titleReveal += 4;
                    // titleReveal goes 0, 4, …, 88 in 22 ticks. The check is equality, so the step
                    // must divide 88 exactly.
                    if (titleReveal == 88) {
                        stage++;
                        // After the first reveal the box restarts from zero with title.png. If
                        // that load fails, back_0.png stays.
                        if (stage < 2) {
                            titleReveal = 0;
                            try {
                                background = Image.createImage("/title.png");
                            } catch (Exception e) {
                            }
                        }
                        // After the second reveal the title sound plays, if enabled, and the menu
                        // takes over.
                        if (stage >= 2) {
                            if (soundOn) {
                                sound.load("title");
                                sound.play();
                            }
                            state = 2;
                        }
                    }
                }
                break;

            case 2:
                // Starting from 0 and 1 the offset runs 1, 2, 1, 0, -1, -2, -1, 0, a cycle of 8
                // ticks.
                if (arrowOffset == 2)
                    arrowDir = -1;
                else if (arrowOffset == -2)
                    arrowDir = 1;
                arrowOffset += arrowDir;
                break;

            case 3:
                break;

            // Only the answer screen has continuous animation: cloud scrolling plus the storm
            // script.
            case 4:
                scrollClouds();
                updateThunder();
                break;

            default:
                break;
        }
    }

    /**
     * Draws the current background through a centred rectangle that grows with titleReveal.
     */
    public final void paintSplash(Graphics g) {
        g.setClip(0, 0, getWidth(), getHeight());
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        // Example: titleReveal 20 gives a clip 80 wide and 112 high, starting 40 left and 56 above
        // the centre.
        g.setClip(getWidth() / 2 - titleReveal * 2, getHeight() / 2 - (titleReveal + 8) * 2,
                titleReveal * 4, (titleReveal + 8) * 4);
        if (background != null) {
            g.drawImage(background, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        } else
            System.out.println("!!!!!!");
    }

    /**
     * Draws the bolts for lightningPhase. Each bolt strip is shown through a 33-pixel clip at its
     * column and shifted left by lightningFrame*33 to select one frame.
     */
    public final void paintLightning(Graphics g) {
        switch (lightningPhase) {
            default:
                break;

            // White flash over the whole screen, covering the clouds and text drawn before it.
            case -1:
                g.setClip(0, 0, getWidth(), getHeight());
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, getWidth(), getHeight());
                break;

            // No bolt; only the full clip is restored for later drawing.
            case 0:
                g.setClip(0, 0, getWidth(), getHeight());
                break;

            case 1:
                // Example: with lightningFrame 2 the strip is drawn 66 pixels left of the clip, so
                // its pixels 66 to 98 show.
                g.setClip(lightningPos[1][0] + 10, lightningPos[1][1], 33, lightningImages[1].getHeight());
                g.drawImage(lightningImages[1], lightningPos[1][0] + 10 - lightningFrame * 33, lightningPos[1][1], 0);
                g.setClip(0, 0, getWidth(), getHeight());
                break;

            // Three bolts at once, at columns 10, 170 and 60. Each bolt is clipped separately and
            // the clip is reset after each one.
            case 2:
                g.setClip(lightningPos[2][0] + 10, lightningPos[2][1], 33, lightningImages[2].getHeight());
                g.drawImage(lightningImages[2], lightningPos[2][0] + 10 - lightningFrame * 33, lightningPos[2][1], 0);
                g.setClip(0, 0, getWidth(), getHeight());
                g.setClip(lightningPos[0][0] + 170, lightningPos[0][1], 33, lightningImages[0].getHeight());
                g.drawImage(lightningImages[0], lightningPos[0][0] + 170 - lightningFrame * 33, lightningPos[0][1], 0);
                g.setClip(0, 0, getWidth(), getHeight());
                g.setClip(lightningPos[1][0] + 60, lightningPos[1][1], 33, lightningImages[1].getHeight());
                g.drawImage(lightningImages[1], lightningPos[1][0] + 60 - lightningFrame * 33, lightningPos[1][1], 0);
                g.setClip(0, 0, getWidth(), getHeight());
                break;

            case 3:
                g.setClip(lightningPos[0][0] + 60, lightningPos[0][1], 33, lightningImages[0].getHeight());
                g.drawImage(lightningImages[0], lightningPos[0][0] + 60 - lightningFrame * 33, lightningPos[0][1], 0);
                g.setClip(0, 0, getWidth(), getHeight());
                g.setClip(lightningPos[2][0] + 170, lightningPos[2][1], 33, lightningImages[2].getHeight());
                g.drawImage(lightningImages[2], lightningPos[2][0] + 170 - lightningFrame * 33, lightningPos[2][1], 0);
                g.setClip(0, 0, getWidth(), getHeight());
                break;

            case 4:
                g.setClip(lightningPos[2][0] + 60, lightningPos[2][1], 33, lightningImages[2].getHeight());
                g.drawImage(lightningImages[2], lightningPos[2][0] + 60 - lightningFrame * 33, lightningPos[2][1], 0);
                g.setClip(0, 0, getWidth(), getHeight());
                g.setClip(lightningPos[0][0] + 10, lightningPos[0][1], 33, lightningImages[0].getHeight());
                g.drawImage(lightningImages[0], lightningPos[0][0] + 10 - lightningFrame * 33, lightningPos[0][1], 0);
                g.setClip(0, 0, getWidth(), getHeight());
                g.setClip(lightningPos[0][0] + 120, lightningPos[0][1], 33, lightningImages[0].getHeight());
                g.drawImage(lightningImages[0], lightningPos[0][0] + 120 - lightningFrame * 33, lightningPos[0][1], 0);
                g.setClip(0, 0, getWidth(), getHeight());
                g.setClip(lightningPos[1][0] + 170, lightningPos[1][1], 33, lightningImages[1].getHeight());
                g.drawImage(lightningImages[1], lightningPos[1][0] + 170 - lightningFrame * 33, lightningPos[1][1], 0);
                g.setClip(0, 0, getWidth(), getHeight());
                break;

            case 5:
                g.setClip(lightningPos[2][0] + 10, lightningPos[2][1], 33, lightningImages[2].getHeight());
                g.drawImage(lightningImages[2], lightningPos[2][0] + 10 - lightningFrame * 33, lightningPos[2][1], 0);
                g.setClip(0, 0, getWidth(), getHeight());
                g.setClip(lightningPos[1][0] + 120, lightningPos[1][1], 33, lightningImages[1].getHeight());
                g.drawImage(lightningImages[1], lightningPos[1][0] + 120 - lightningFrame * 33, lightningPos[1][1], 0);
                g.setClip(0, 0, getWidth(), getHeight());
                break;
        }
    }

    /**
     * Draws the background, the four centred labels and two arrows that close in on the selected
     * item from both sides.
     */
    public final void paintMenu(Graphics g) {
        g.setClip(0, 0, getWidth(), getHeight());
        if (background != null) {
            g.drawImage(background, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        fontRenderer.drawAligned("START", 88, menuY, 2, g);
        fontRenderer.drawAligned(soundLabel, 88, menuY + menuSpacing, 2, g);
        fontRenderer.drawAligned("HELP", 88, menuY + menuSpacing * 2, 2, g);
        fontRenderer.drawAligned("EXIT", 88, menuY + menuSpacing * 3, 2, g);

        // Each item has its own arrow x so the arrows sit just outside labels of different widths.
        switch (menuIndex) {
            case 0:
                g.setClip(58 + arrowOffset, menuY + menuSpacing * menuIndex - 1, 8, 11);
                g.drawImage(menuArrow, 58 + arrowOffset, menuY + menuSpacing * menuIndex - 1, 0);
                // The right arrow is drawn 8 pixels left of its clip, so this clip shows menuArrow
                // from its eighth pixel column onward.
                g.setClip(110 - arrowOffset, menuY + menuSpacing * menuIndex - 1, 8, 11);
                g.drawImage(menuArrow, 102 - arrowOffset, menuY + menuSpacing * menuIndex - 1, 0);
                break;

            case 1:
                // The sound item sits wider apart than START because its label is the longest.
                g.setClip(50 + arrowOffset, menuY + menuSpacing * menuIndex - 1, 8, 11);
                g.drawImage(menuArrow, 50 + arrowOffset, menuY + menuSpacing * menuIndex - 1, 0);
                g.setClip(118 - arrowOffset, menuY + menuSpacing * menuIndex - 1, 8, 11);
                g.drawImage(menuArrow, 110 - arrowOffset, menuY + menuSpacing * menuIndex - 1, 0);
                break;

            case 2:
            case 3:
                g.setClip(60 + arrowOffset, menuY + menuSpacing * menuIndex - 1, 8, 11);
                g.drawImage(menuArrow, 60 + arrowOffset, menuY + menuSpacing * menuIndex - 1, 0);
                g.setClip(108 - arrowOffset, menuY + menuSpacing * menuIndex - 1, 8, 11);
                g.drawImage(menuArrow, 100 - arrowOffset, menuY + menuSpacing * menuIndex - 1, 0);
                break;

            default:
        }
    }

    /**
     * Draws a striped overlay, a black panel from y 40 to 167 and the eleven lines of help text.
     */
    public final void paintHelp(Graphics g) {
        g.setClip(0, 0, getWidth(), getHeight());
        if (background != null) {
            g.drawImage(background, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        g.setColor(0x426384);
        // y = 208 - 2i steps through every even row up to 208, striping the background beneath the
        // panel.
        for (int i = 208; i >= 0; i--)
            g.drawLine(0, 208 - i * 2, 176, 208 - i * 2);
        g.setColor(0x000000);
        g.fillRect(0, 40, 176, 128);
        g.setColor(0xFFFFFF);
        g.drawLine(0, 40, 176, 40);
        g.drawLine(0, 167, 176, 167);
        fontRenderer
                .drawLines(
                        "I'm Nostradamus and I see"
                                + "\u00a3it all, no need to ask"
                                + "\u00a3your question, I see it"
                                + "\u00a3on the wall!"
                                + "\u00a3Look deep into your heart"
                                + "\u00a3and you'll get the answer"
                                + "\u00a3if you press on start."
                                + "\u00a3The answer I show, will"
                                + "\u00a3only work with a question"
                                + "\u00a3that can be answered with"
                                + "\u00a3YES or NO!", 12, helpTextY, g);
        // Only key -7 is handled on this screen, returning to the menu.
        fontRenderer.drawAligned("BACK", 170, 198, 1, g);
    }

    /**
     * Draws five setting rows at y = 72 + 18*i, highlights the row at optionsCursor and shows an
     * edit box when the cursor is on a range row.
     */
    public final void paintOptions(Graphics g) {
        g.setClip(0, 0, getWidth(), getHeight());
        if (background != null) {
            g.drawImage(background, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        g.setColor(0x426384);
        for (int i = 208; i >= 0; i--)
            g.drawLine(0, 208 - i * 2, 176, 208 - i * 2);
        g.setColor(0x000000);
        g.fillRect(0, 40, 176, 128);
        g.setColor(0xFFFFFF);
        g.drawLine(0, 40, 176, 40);
        g.drawLine(0, 167, 176, 167);
        fontRenderer.drawAligned("OPTIONS", 88, 50, 2, g);
        g.setColor(0x444466);
        // Example: with optionsCursor 2 the bar covers y 106 to 120, and its border lines are
        // drawn at 106 and 120.
        g.fillRect(0, 72 + 18 * optionsCursor - 2, 176, 15);
        g.setColor(0x9999CC);
        g.drawLine(0, 72 + 18 * optionsCursor - 2, 176, 72 + 18 * optionsCursor - 2);
        g.drawLine(0, 72 + 18 * optionsCursor - 2 + 14, 176, 72 + 18 * optionsCursor - 2 + 14);
        fontRenderer.drawAligned("SOUND", 40, 72, 0, g);
        fontRenderer.drawAligned("UNIQUE", 40, 90, 0, g);
        fontRenderer.drawAligned("NUMBERS", 40, 108, 0, g);
        fontRenderer.drawAligned("RANG MIN", 40, 126, 0, g);
        fontRenderer.drawAligned("RANG MAX", 40, 144, 0, g);

        if (soundOn) {
            fontRenderer.drawAligned("ON", 120, 72, 2, g);
        } else
            fontRenderer.drawAligned("OFF", 120, 72, 2, g);

        if (uniqueNumbers) {
            fontRenderer.drawAligned("YES", 120, 90, 2, g);
        } else
            fontRenderer.drawAligned("NO", 120, 90, 2, g);

        fontRenderer.drawAligned(numberCount + "", 120, 108, 2, g);

        // On rows 3 and 4 the edit box shows inputText instead of the stored value, and an INPUT
        // label appears at the bottom left.
        if (optionsCursor == 3) {
            fontRenderer.drawAligned("INPUT", 6, 198, 0, g);
            g.setColor(0xD7D7D7);
            g.fillRect(110, 124, 22, 14);
            fontRenderer.drawAligned(inputText, 120, 126, 2, g);
        } else
            fontRenderer.drawAligned(rangeMin + "", 120, 126, 2, g);

        if (optionsCursor == 4) {
            fontRenderer.drawAligned("INPUT", 6, 198, 0, g);
            g.setColor(0xD7D7D7);
            g.fillRect(110, 142, 22, 14);
            fontRenderer.drawAligned(inputText, 120, 144, 2, g);
        } else
            fontRenderer.drawAligned(rangeMax + "", 120, 144, 2, g);
        fontRenderer.drawAligned("BACK", 170, 198, 1, g);

        g.setColor(0x333399);
        // Each row gets a pair of arrows through 4x7 clips at x 104 and 134. The right one is
        // drawn at 130, exposing image columns 4 to 7.
        for (int i = 0; i < 5; i++) {
            if (optionsCursor == i) {
                g.setClip(134, 72 + 18 * i + 2, 4, 7);
                // For the selected row the image is raised by 7 pixels, so the clip shows its
                // lower half instead of its upper half.
                g.drawImage(setArrow, 130, 72 + 18 * i + 2 - 7, 0);
                g.setClip(104, 72 + 18 * i + 2, 4, 7);
                g.drawImage(setArrow, 104, 72 + 18 * i + 2 - 7, 0);
            } else {
                g.setClip(134, 72 + 18 * i + 2, 4, 7);
                g.drawImage(setArrow, 130, 72 + 18 * i + 2, 0);
                g.setClip(104, 72 + 18 * i + 2, 4, 7);
                g.drawImage(setArrow, 104, 72 + 18 * i + 2, 0);
            }
        }
    }

    /**
     * Draws the storm scene from back to front: bottom, middle and top cloud layers, each with a
     * flipped mirror copy, then the labels and answer, then lightning.
     */
    public final void paintAnswer(Graphics g) {
        if (darkSky)
            g.setColor(0x252525);
        else
            g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());

        g.setClip(0, 0, getWidth(), getHeight());
        // Both g and directGraphics draw to the same target, so clip changes made on g also limit
        // the flipped drawings.
        directGraphics = DirectUtils.getDirectGraphics(g);

        // Bottom layer: five tiles in a 20-pixel band at cloudBottomY. The tile at
        // bottomCloudIndex rises by bottomBounce half-heights.
        g.setClip(0, cloudBottomY, getWidth(), 20);
        for (int i = 0; i < 5; i++) {
            if (bottomCloudIndex == i)
                g.drawImage(cloudImages[2], cloudBottomX + i * cloudImages[2].getWidth(), cloudBottomY
                        - bottomBounce * (cloudImages[2].getHeight() / 2), 0);
            else
                g
                        .drawImage(cloudImages[2], cloudBottomX + i * cloudImages[2].getWidth(),
                                cloudBottomY, 0);
        }
        g.setClip(0, 0, getWidth(), getHeight());

        // The mirror band starts half an image height above the flipped tiles. The bounced mirror
        // tile moves down, away from the screen centre.
        g.setClip(0, getHeight() - cloudImages[2].getHeight() / 2 - cloudBottomY, getWidth(), 20);
        for (int i = 0; i < 5; i++) {
            if (bottomCloudIndex + 2 == i)
                directGraphics.drawImage(cloudImages[2], cloudBottomX + i * cloudImages[2].getWidth(),
                        getHeight() - cloudImages[2].getHeight() - cloudBottomY
                                + bottomBounce * (cloudImages[2].getHeight() / 2), 0,
                        DirectGraphics.FLIP_VERTICAL);
            else
                directGraphics.drawImage(cloudImages[2], cloudBottomX + i * cloudImages[2].getWidth(),
                        getHeight() - cloudImages[2].getHeight() - cloudBottomY, 0,
                        DirectGraphics.FLIP_VERTICAL);
        }

        g.setClip(0, 0, getWidth(), getHeight());
        // Middle layer: three tiles in a 25-pixel band, with its mirror drawn the same way.
        g.setClip(0, cloudMidY, getWidth(), 25);
        for (int i = 0; i < 3; i++) {
            if (midCloudIndex == i)
                g.drawImage(cloudImages[1], cloudMidX + i * cloudImages[1].getWidth(), cloudMidY
                        - midBounce * (cloudImages[1].getHeight() / 2), 0);
            else
                g
                        .drawImage(cloudImages[1], cloudMidX + i * cloudImages[1].getWidth(),
                                cloudMidY, 0);
        }
        g.setClip(0, 0, getWidth(), getHeight());

        g.setClip(0, getHeight() - cloudImages[1].getHeight() / 2 - cloudMidY, getWidth(), 25);
        for (int i = 0; i < 3; i++) {
            if (midCloudIndex + 1 == i)
                directGraphics.drawImage(cloudImages[1], cloudMidX + i * cloudImages[1].getWidth(),
                        getHeight() - cloudImages[1].getHeight() - cloudMidY
                                + midBounce * (cloudImages[1].getHeight() / 2), 0,
                        DirectGraphics.FLIP_VERTICAL);
            else
                directGraphics.drawImage(cloudImages[1], cloudMidX + i * cloudImages[1].getWidth(),
                        getHeight() - cloudImages[1].getHeight() - cloudMidY, 0,
                        DirectGraphics.FLIP_VERTICAL);
        }

        g.setClip(0, 0, getWidth(), getHeight());
        // Top layer: three tiles clipped to y 0 to 41, bouncing by thirds of the image height.
        g.setClip(0, 0, getWidth(), 41);
        for (int i = 0; i < 3; i++) {
            if (topCloudIndex == i)
                g.drawImage(cloudImages[0], cloudTopX + i * cloudImages[0].getWidth(), cloudTopY
                        - topBounce * (cloudImages[0].getHeight() / 3), 0);
            else
                g
                        .drawImage(cloudImages[0], cloudTopX + i * cloudImages[0].getWidth(),
                                cloudTopY, 0);
        }
        g.setClip(0, 0, getWidth(), getHeight());

        g.setClip(0, getHeight() - cloudImages[0].getHeight() / 3 - cloudTopY, getWidth(), 41);
        for (int i = 0; i < 3; i++) {
            if (topCloudIndex + 1 == i)
                directGraphics.drawImage(cloudImages[0], cloudTopX + i * cloudImages[0].getWidth(),
                        getHeight() - cloudImages[0].getHeight() - cloudTopY
                                + topBounce * (cloudImages[0].getHeight() / 3), 0,
                        DirectGraphics.FLIP_VERTICAL);
            else
                directGraphics.drawImage(cloudImages[0], cloudTopX + i * cloudImages[0].getWidth(),
                        getHeight() - cloudImages[0].getHeight() - cloudTopY, 0,
                        DirectGraphics.FLIP_VERTICAL);
        }

        g.setClip(0, 0, getWidth(), getHeight());

        // Labels and answer text stay hidden from a START press until tick 70 or the end of the
        // thunder sequence sets showAnswer again.
        if (showAnswer) {
            fontRenderer.drawAligned("START", 6, 198, 0, g);
            fontRenderer.drawAligned("BACK", 170, 198, 1, g);
        }

        if (showAnswer) {
            for (int i = 2; i >= 0; i--) {
                fontRenderer.drawAligned(answerLines[i], 90, 90 + i * 12, 2, g);
            }
        }

        // Drawn last so the bolts and white flashes cover the clouds and text.
        paintLightning(g);
    }

    /**
     * Scripted storm that lasts 80 frames (about 4 s at 50 ms per frame), with ticks counted from
     * 1. The bolts appear at ticks 30 to 33, 40 to 43, 50 to 53, 60 to 63 and 70 to 73. The white
     * flashes come at ticks 45 to 46 and 64 to 66. Thunder plays at tick 44. The answer reappears
     * at tick 70, and every tick outside these windows resets the sky, bounces and phase. At tick
     * 80 the sequence stops, the answer shows and the timer returns to 0, ready for the next START.
     */
    public final void updateThunder() {
        // Each frame while active counts one tick. The chain below picks what that tick shows.
        if (thunderActive) {
            thunderTimer++;
            // Cycles 0, 1, 2, 3 on every tick, so each bolt animates through four frames.
            if (lightningFrame < 3)
                lightningFrame++;
            else
                lightningFrame = 0;
            if (thunderTimer >= 30L && thunderTimer < 34L) {
                darkSky = true;
                topBounce = 2;
                midBounce = 0;
                bottomBounce = 1;
                lightningPhase = 1;
            } else if (thunderTimer >= 40L && thunderTimer < 44L) {
                darkSky = true;
                topBounce = 2;
                midBounce = 0;
                bottomBounce = 0;
                lightningPhase = 2;
            } else if (thunderTimer == 44L) {
                // Tick 44 changes nothing visual, so the dark sky, bounces and phase 2 from tick
                // 43 stay on screen for it.
                if (soundOn) {
                    sound.load("thunder");
                    sound.play();
                }
            } else if (thunderTimer >= 45L && thunderTimer < 47L)
                lightningPhase = -1;
            else if (thunderTimer >= 50L && thunderTimer < 54L) {
                // Ticks 45 and 46 set only the white flash and keep the dark sky and bounces of
                // ticks 40 to 43. Ticks 47 to 49 reach the final else and clear them.
                darkSky = false;
                topBounce = 0;
                midBounce = 1;
                bottomBounce = 1;
                lightningPhase = 3;
            } else if (thunderTimer >= 60L && thunderTimer < 64L) {
                // Ticks 64 to 66 then set only the flash, so topBounce 2 and bottomBounce 1 from
                // this window remain during it.
                darkSky = false;
                topBounce = 2;
                midBounce = 0;
                bottomBounce = 1;
                lightningPhase = 4;
            } else if (thunderTimer >= 64L && thunderTimer < 67L)
                lightningPhase = -1;
            else if (thunderTimer >= 70L && thunderTimer < 74L) {
                // The answer is shown here while bolts are still playing.
                showAnswer = true;
                darkSky = true;
                topBounce = 2;
                midBounce = 0;
                bottomBounce = 0;
                lightningPhase = 5;
            } else {
                // Also runs at tick 80 before the check below, so the scene is reset when the
                // storm ends.
                darkSky = false;
                topBounce = 0;
                midBounce = 0;
                bottomBounce = 0;
                lightningPhase = 0;
            }
            // The timer returns to 0 but lightningFrame keeps its value, so the next storm may
            // start on any bolt frame.
            if (thunderTimer >= 80L) {
                thunderActive = false;
                thunderTimer = 0L;
                showAnswer = true;
            }
        }
    }

    /**
     * Moves the three layers left at scrollSpeed, scrollSpeed - 1 and scrollSpeed - 2 pixels per
     * tick. With the default 3 that is 3, 2 and 1, and a scrollSpeed of 2 or less stops or
     * reverses the bottom layer.
     */
    public final void scrollClouds() {
        // From 0 the top offset reaches -102 after 34 ticks, fails the test and snaps back to 0.
        if (cloudTopX > -101)
            cloudTopX -= scrollSpeed;
        else
            cloudTopX = 0;
        // The middle offset reaches -102 after 51 ticks of 2 pixels.
        if (cloudMidX > -101)
            cloudMidX -= (scrollSpeed - 1);
        else
            cloudMidX = 0;
        // The bottom offset steps 1 pixel down to -47 and then snaps back.
        if (cloudBottomX > -47)
            cloudBottomX -= (scrollSpeed - 2);
        else
            cloudBottomX = 0;
    }

    /**
     * Handles keys on the five options rows, 0 sound, 1 unique, 2 count, 3 minimum and 4 maximum.
     * Keys -2 and -1 move down and up with wrap-around, and -7 is checked after the row switch on
     * every row.
     */
    public final void handleOptionsKey(int key) {
        switch (optionsCursor) {
            case 0:
                // Row 0: keys -3 and -4 both flip the sound setting.
                if (key == -3 || key == -4)
                    soundOn = !soundOn;
                else if (key == -2)
                    optionsCursor++;
                else if (key == -1) {
                    // Moving up from row 0 wraps to row 4, preloading its edit text and clearing
                    // the digits.
                    inputValue = 0;
                    inputText = rangeMax + "";
                    digitBuffer[0] = 0;
                    digitBuffer[1] = 0;
                    optionsCursor = 4;
                }
                break;

            case 1:
                // Row 1: keys -3 and -4 both flip the unique-numbers setting.
                if (key == -3 || key == -4)
                    uniqueNumbers = !uniqueNumbers;
                else if (key == -2)
                    optionsCursor++;
                else if (key == -1) {
                    optionsCursor--;
                }
                break;

            case 2:
                if (key == -3) {
                    // The count cycles within 1 to 8: -3 at 1 gives 8, and -4 at 8 gives 1. The
                    // default 10 also becomes 1 on -4.
                    if (numberCount > 1)
                        numberCount--;
                    else
                        numberCount = 8;
                } else if (key == -4) {
                    if (numberCount < 8)
                        numberCount++;
                    else
                        numberCount = 1;
                } else if (key == -2) {
                    // Entering row 3 shows the current minimum in the edit box.
                    optionsCursor++;
                    inputText = rangeMin + "";
                } else if (key == -1) {
                    optionsCursor--;
                }
                break;

            case 3:
                // Digit keys shift into a two-digit buffer: typing 5 and then 7 gives 57. Later
                // digits are ignored because inputValue is no longer below 10. A leading 0 does
                // not count, so 0 then 4 then 3 gives 43.
                if (key >= KEY_NUM0 && key <= KEY_NUM9) {
                    if (inputValue < 10) {
                        digitBuffer[1] = digitBuffer[0];
                        digitBuffer[0] = key - KEY_NUM0;
                    }
                    inputValue = digitBuffer[1] * 10 + digitBuffer[0];
                    rangeMin = inputValue;
                    inputText = rangeMin + "";
                } else if (key == -6) {
                    // Clears the minimum to 0 and empties the edit text.
                    digitBuffer[0] = 0;
                    digitBuffer[1] = 0;
                    rangeMin = 0;
                    inputValue = 0;
                    inputText = "";
                } else if (key == -2) {
                    // Moving down to row 4 resets the entry so the maximum is typed fresh.
                    inputValue = 0;
                    optionsCursor++;
                    inputText = rangeMax + "";
                    digitBuffer[0] = 0;
                    digitBuffer[1] = 0;
                } else if (key == -1) {
                    // Moving back up to row 2 drops the edit state. The typed minimum is already
                    // stored.
                    inputText = "";
                    inputValue = 0;
                    digitBuffer[0] = 0;
                    digitBuffer[1] = 0;
                    optionsCursor--;
                } else if (key == -3) {
                    // Arrow steps keep the minimum within 0 to 99. They reload the digit buffer
                    // from the new value, so after reaching 12 typed digits are ignored until key
                    // -6 clears it.
                    if (rangeMin > 0)
                        rangeMin--;
                    inputText = rangeMin + "";
                    inputValue = rangeMin;
                    digitBuffer[0] = inputValue % 10;
                    digitBuffer[1] = inputValue / 10;
                } else if (key == -4) {
                    if (rangeMin < 99)
                        rangeMin++;
                    inputText = rangeMin + "";
                    inputValue = rangeMin;
                    digitBuffer[0] = inputValue % 10;
                    digitBuffer[1] = inputValue / 10;
                }
                break;

            case 4:
                // Row 4 mirrors row 3 for the maximum.
                if (key >= KEY_NUM0 && key <= KEY_NUM9) {
                    if (inputValue < 10) {
                        digitBuffer[1] = digitBuffer[0];
                        digitBuffer[0] = key - KEY_NUM0;
                    }
                    inputValue = digitBuffer[1] * 10 + digitBuffer[0];
                    rangeMax = inputValue;
                    inputText = rangeMax + "";
                } else if (key == -6) {
                    // Clearing the maximum restores 20, not 0, although the edit box goes blank.
                    digitBuffer[0] = 0;
                    digitBuffer[1] = 0;
                    rangeMax = 20;
                    inputText = "";
                    inputValue = 0;
                } else if (key == -2) {
                    // With unique numbers on, the range must span at least numberCount. Example:
                    // min 10, max 14 and count 8 give 4 < 8, so both reset to 0 and 20.
                    if (uniqueNumbers && rangeMax - rangeMin < numberCount) {
                        rangeMax = 20;
                        rangeMin = 0;
                    }

                    // Moving down from row 4 wraps to row 0.
                    optionsCursor = 0;
                    inputText = "";
                    inputValue = 0;
                    digitBuffer[0] = 0;
                    digitBuffer[1] = 0;
                } else if (key == -1) {
                    // Leaving upward runs the same range check before showing the minimum in the
                    // edit box.
                    if (uniqueNumbers && rangeMax - rangeMin < numberCount) {
                        rangeMax = 20;
                        rangeMin = 0;
                    }
                    inputText = rangeMin + "";
                    inputValue = 0;
                    digitBuffer[0] = 0;
                    digitBuffer[1] = 0;
                    optionsCursor--;
                } else if (key == -3) {
                    if (rangeMax > 0)
                        rangeMax--;
                    inputText = rangeMax + "";
                    inputValue = rangeMax;
                    digitBuffer[0] = inputValue % 10;
                    digitBuffer[1] = inputValue / 10;
                } else if (key == -4) {
                    if (rangeMax < 99)
                        rangeMax++;
                    inputText = rangeMax + "";
                    inputValue = rangeMax;
                    digitBuffer[0] = inputValue % 10;
                    digitBuffer[1] = inputValue / 10;
                }
                break;

            default:
                break;
        }
        // Key -7 leaves the page from any row, applies the range check, saves all five settings
        // and returns to the menu.
        if (key == -7) {
            if (uniqueNumbers && rangeMax - rangeMin < numberCount) {
                rangeMax = 20;
                rangeMin = 0;
            }

            inputValue = 0;
            digitBuffer[0] = 0;
            digitBuffer[1] = 0;
            optionsCursor = 0;
            saveSettings();
            state = 2;
        }
    }

    /**
     * Reads records 1 to 5 as decimal strings: sound, unique, count, minimum and maximum. A "1" in
     * records 1 and 2 means on, and any other number means off.
     */
    public final void loadSettings() {
        if (Integer.parseInt(prophecy.optionsThread.readRecord(1)) == 1) {
            // The menu label names the opposite action, so with sound on it offers SOUND OFF.
            soundOn = true;
            soundLabel = "SOUND OFF";
        } else {
            soundOn = false;
            soundLabel = "SOUND ON";
        }

        if (Integer.parseInt(prophecy.optionsThread.readRecord(2)) == 1)
            uniqueNumbers = true;
        else
            uniqueNumbers = false;

        // The count and range values are taken as stored, without the option page's bounds checks.
        numberCount = Integer.parseInt(prophecy.optionsThread.readRecord(3));
        rangeMin = Integer.parseInt(prophecy.optionsThread.readRecord(4));
        rangeMax = Integer.parseInt(prophecy.optionsThread.readRecord(5));
    }

    /**
     * Writes the same five records loadSettings reads, as "1"/"0" flags and decimal numbers, so
     * the record numbers in both methods must match.
     */
    public final void saveSettings() {
        if (soundOn) {
            prophecy.optionsThread.writeRecord(1, "1");
        } else
            prophecy.optionsThread.writeRecord(1, "0");

        if (uniqueNumbers)
            prophecy.optionsThread.writeRecord(2, "1");
        else
            prophecy.optionsThread.writeRecord(2, "0");

        prophecy.optionsThread.writeRecord(3, numberCount + "");
        prophecy.optionsThread.writeRecord(4, rangeMin + "");
        prophecy.optionsThread.writeRecord(5, rangeMax + "");
    }

    /**
     * Keys -5 and -6 activate the selected item, and -2 and -1 move the selection with wrap-around
     * over the four items.
     */
    public final void handleMenuKey(int key) {
        switch (key) {
            case -5:
            case -6:
                if (menuIndex == 0) {
                    // The answer screen opens with the lines left by init or by its BACK key, both
                    // of which empty them.
                    state = 4;
                } else if (menuIndex == 1) {
                    // The sound item toggles in place and the menu stays open.
                    toggleSound();
                } else if (menuIndex == 2)
                    state = 5;
                else {
                    Prophecy.quit();
                }
                break;

            case -2:
                // Moving down from EXIT wraps to START, and moving up from START wraps to EXIT.
                if (menuIndex < 3)
                    menuIndex++;
                else
                    menuIndex = 0;
                break;

            case -1:
                if (menuIndex > 0)
                    menuIndex--;
                else
                    menuIndex = 3;
                break;
        }
    }

    /**
     * Only key -7 is handled, returning to the menu.
     */
    public final void handleHelpKey(int key) {
        switch (key) {
            case -7:
                state = 2;
                break;

            default:
        }
    }

    /**
     * Key -7 empties the answer and returns to the menu. Keys -5 and -6 pick a new answer and
     * start the storm.
     */
    public final void handleAnswerKey(int key) {
        switch (key) {
            case -7:
                for (int i = 2; i >= 0; i--)
                    answerLines[i] = "";
                state = 2;
                break;

            case -5:
            case -6:
                // The answer is picked first and then hidden, so it reappears at tick 70 of the
                // storm.
                pickAnswer();
                showAnswer = false;
                // A press during a running storm leaves the timer counting. Example: a press at
                // tick 75 hides the new answer only until tick 80.
                thunderActive = true;
                break;

            default:
        }
    }

    /**
     * Flips the sound flag, updates the menu label to offer the opposite action and saves all
     * settings immediately.
     */
    public final void toggleSound() {
        if (soundOn) {
            soundOn = false;
            soundLabel = "SOUND ON";
        } else {
            soundOn = true;
            soundLabel = "SOUND OFF";
        }
        saveSettings();
    }

    /**
     * Picks answer number answerId (1 to 93) from the resource /a.txt, whose entries are separated
     * by '|'. It skips answerId separators and then collects characters up to the next '|'. That
     * separator is appended to the buffer too, and deleteCharAt removes it. Any read or wrap error
     * is only printed, and the lines already set are kept.
     */
    public final void pickAnswer() {
        // randomInRange(1, 94) yields 1 to 93, and entry n is the text after the nth '|'.
        int answerId = randomInRange(1, 94);
        int ctr = 0;
        int chr = 0;

        DataInputStream answers = new DataInputStream(getClass().getResourceAsStream("/a.txt"));
        StringBuffer buff = new StringBuffer();
        for (int i = 2; i >= 0; i--)
            answerLines[i] = "";

        try {
            // skip to the chosen '|'-separated answer
            do {
                chr = answers.read();
                if (chr == '|')
                    ctr++;
            } while (ctr < answerId);
            do {
                chr = answers.read();
                buff.append((char) chr);
            } while (chr != '|');
            answers.close();
            // Drops the closing '|' that the loop above appended.
            buff.deleteCharAt(buff.length() - 1);
            answerLines[0] = buff.toString();

            System.gc();

            // wrap the answer into up to three lines of at most 28 characters
            if (answerLines[0].length() > 28) {
                answerLines[1] = answerLines[0].substring(answerLines[0].lastIndexOf(' ', 28) + 1,
                        answerLines[0].length());
                answerLines[0] = answerLines[0].substring(0, answerLines[0].lastIndexOf(' ', 28));
                if (answerLines[1].length() > 28) {
                    answerLines[2] = answerLines[1].substring(
                            answerLines[1].lastIndexOf(' ', 28) + 1, answerLines[1].length());
                    answerLines[1] = answerLines[1].substring(0,
                            answerLines[1].lastIndexOf(' ', 28));
                }

                System.out.println(answerLines[0]);
                System.out.println(answerLines[1]);
                System.out.println(answerLines[2]);
            }
        } catch (Exception e) {
            System.out.println("answer error is: " + e);
        }

    }

    /**
     * Dispatches to the painter of the current state. Any state without a case draws nothing.
     */
    public final void paint(Graphics g) {
        switch (state) {
            case 0:
                paintSplash(g);
                break;

            case 2:
                paintMenu(g);
                break;

            case 3:
                paintOptions(g);
                break;

            case 4:
                paintAnswer(g);
                break;

            case 5:
                paintHelp(g);
                break;

            default:
                break;
        }
    }

    /**
     * Routes keys to the handler of the current screen.
     */
    public final void keyPressed(int key) {
        switch (state) {
            case 0:
                // Keys during the splash are discarded.
                break;

            case 2:
                handleMenuKey(key);
                break;

            case 3:
                handleOptionsKey(key);
                break;

            case 4:
                handleAnswerKey(key);
                break;

            case 5:
                handleHelpKey(key);
                break;

            default:
                break;
        }
    }

    /**
     * Returns a value from x to y - 1 by rejection. Callers must pass y greater than x, or every
     * draw falls below x and the loop never ends.
     */
    private int randomInRange(int x, int y) {
        // Math.abs of Integer.MIN_VALUE stays negative, so the remainder is negative. That value
        // is below x and simply gets redrawn.
        int ranNum = Math.abs(random.nextInt()) % y;
        while (ranNum < x)
            ranNum = Math.abs(random.nextInt()) % y;
        return ranNum;
    }
}
