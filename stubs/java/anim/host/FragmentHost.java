package anim.host;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

/**
 * Stand-in for the animation host of the private animation library (anim.host, not served by any registry): the
 * libGDX ApplicationListener that a live-room fragment (AndroidFragmentApplication) shows. Each frame it clears
 * the surface to transparent, so the room shows through where no animation is drawn.
 */
public class FragmentHost implements ApplicationListener {
    @Override
    public void create() {
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
    }
}
