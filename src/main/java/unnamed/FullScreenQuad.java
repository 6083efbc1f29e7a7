/*
 * Holds the GLES 2.0 state for drawing a texture over a quad that fills the screen: a direct,
 * native-order float buffer with four interleaved vertices, a texture matrix set to identity, and
 * slots for program, attribute and uniform handles. The constructor takes the texture target and
 * loads the vertex data. loadShader compiles one shader and returns 0 on failure, and checkGlError
 * turns a pending GL error into an exception.
 */
package unnamed;

import android.annotation.TargetApi;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

@TargetApi(16)
public class FullScreenQuad {
    /**
     * Five floats per vertex, x, y, z then texture u, v; 20 floats give four vertices ordered
     * bottom-left, bottom-right, top-left, top-right.
     */
    public static final float[] QUAD_COORDS = {-1.0f, -1.0f, 0.0f, 0.0f, 0.0f, 1.0f, -1.0f, 0.0f, 1.0f, 0.0f, -1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f};
    public int mProgramHandle;
    public float[] mMvpMatrix = new float[16];
    public float[] mTexMatrix = new float[16];
    public int mPositionHandle;
    public int mTextureTarget = 0;
    public int mTextureId = -12345;
    public int mTextureUnitHandle;
    public int mTexCoordHandle;
    public int mMvpMatrixHandle;
    /**
     * Four bytes per float; GLES20 needs a direct buffer in native order for client-side vertex
     * arrays.
     */
    public FloatBuffer mVertexArray = ByteBuffer.allocateDirect(QUAD_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

    public FullScreenQuad(int i) {
        this.mTextureTarget = i;
        // The position goes back to 0 after put so GL reads from the first vertex.
        this.mVertexArray.put(QUAD_COORDS).position(0);
        Matrix.setIdentityM(this.mTexMatrix, 0);
    }

    public final int loadShader(int i, String str) {
        int glCreateShader = GLES20.glCreateShader(i);
        checkGlError("glCreateShader type=" + i);
        GLES20.glShaderSource(glCreateShader, str);
        GLES20.glCompileShader(glCreateShader);
        int[] iArr = new int[1];
        GLES20.glGetShaderiv(glCreateShader, GLES20.GL_COMPILE_STATUS, iArr, 0);
        // On a failed compile the shader is deleted and 0 is returned, so callers must treat 0 as
        // failure.
        if (iArr[0] == 0) {
            GLES20.glDeleteShader(glCreateShader);
            return 0;
        }
        return glCreateShader;
    }

    public void checkGlError(String str) {
        // The loop body always ends on its first pass: it throws on a non-zero code and otherwise
        // returns, so only one error is read per call.
        while (true) {
            int glGetError = GLES20.glGetError();
            if (glGetError != 0) {
                throw new RuntimeException(str + ": glError " + glGetError);
            }
            return;
        }
    }
}
