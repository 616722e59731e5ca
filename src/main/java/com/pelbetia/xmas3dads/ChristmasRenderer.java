/*
 * Renders an OpenGL ES 2.0 Christmas scene as a GLSurface.SurfaceListener: a textured backdrop, a
 * toy, glass balls, stars, light bulbs and twelve garland lights around an orbit point, with snow,
 * glow and sparkle particle sprites on top. The constructor builds the meshes, particle systems
 * and ornament objects. onSurfaceCreated then loads their textures, reads colour choices from
 * SharedPreferences, compiles the particle shaders and reapplies the stored theme.
 * onSurfaceChanged builds the projection, and each onDrawFrame advances spinAngle by a slowly
 * decaying spinSpeed and calls drawFrame. Touch drags change spinSpeed and rotateCamera moves the
 * eye. The camera, orbitPath, spinAngle and the matrices are shared state, read by the ornament
 * draw calls through the renderer passed as this.
 */
package com.pelbetia.xmas3dads;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.view.MotionEvent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;


public class ChristmasRenderer implements GLSurface.SurfaceListener {

	/**
	 * Passed to prepare on several meshes in onSurfaceCreated. Every theme branch of applyTheme
	 * sets it to 0, but setTheme runs there only after those prepare calls, so they see the value
	 * held before the surface was created.
	 */
	public int renderMode = 1;
	/**
	 * Read only by setTheme; any value up to 30, including the default 0, selects the unscaled 30
	 * fps speeds.
	 */
	public int frameRate;
	public Context  context;
	
	/**
	 * Its eye position is moved by rotateCamera and clamped to ±0.3 in x and y; onSurfaceChanged
	 * sets its frustum planes.
	 */
	Camera camera;
	/**
	 * Receives a copy of orbitPath's four position values in setTheme.
	 */
	Placement lightView = new Placement();
	/**
	 * Shared centre passed to every ornament draw call; its x is +8 or -8 depending on mirrored.
	 */
	Placement orbitPath = new Placement();

	
	private ObjMesh sphereModel;
	private ObjMesh toyModel;
	private ObjMesh horseModel;
	private ObjMesh ornamentModelA;
	private ObjMesh ornamentModelB;
	private ObjMesh lampModel;
	private ObjMesh lampconModel;
	private ObjMesh starModel;
	private ObjMesh screwModel;
	private ObjMesh mouseModel;
	
	/**
	 * Sizes are fixed in the constructor. createScene fills all eight toy balls, all four light
	 * bulbs and only index 0 of screwDecor.
	 */
	private Ornament toyBalls[];
	private Ornament screwDecor[];
	private Ornament starOrnaments[];
	private Ornament lightBulbs[];

	private GarlandLight garlandLights[];
	
	private ParticleSystem glowSprite;
	private ParticleSystem sparkleSprite;
	private ParticleSystem flakeSprite;
	private ParticleSystem blurSprite;
	public SparkleEffect sparkles;
	private Backdrop backdrop;

	
	/**
	 * Handed to backdrop.render each frame; themes 2 and 4 set it true and the other themes set it
	 * false.
	 */
	private boolean bottomDisplay=false;
	
	/**
	 * Set in onSurfaceCreated when the GL point size range reaches 500; it selects the fragment
	 * shader for the particle emitter.
	 */
	private boolean largePointSupported =false;
	
	/**
	 * Gates the sparkle sprite in drawFrame; drawFlakes gates the flake sprite and drawBlur gates
	 * both the blur and the glow sprite.
	 */
	public boolean drawSparkles = true;
	public boolean drawFlakes = true;
	public boolean drawBlur = false;
	
	/**
	 * drawStars is gated by drawGarland and drawGarlandLights is gated by drawLamps.
	 */
	public boolean drawGarland=true;
	public boolean drawLamps=true;
	
	/**
	 * drawMirrored is passed to every sprite draw; mirrored picks the sign of the tree's x
	 * position in alignTree and setTheme.
	 */
	public boolean drawMirrored = false;
	public boolean mirrored = false;
	
	
	Vector4 clearColor = new Vector4(1.0f, 0.92941177f, 0.9137255f, 1.00f);
	/**
	 * applyTheme changes these colours in place with set, so the Vector4 objects stay the same
	 * across theme changes.
	 */
	private Vector4 groundColor = new Vector4(0.39607844f, 0.41568628f, 0.44705883f, 0.74509805f);
	private Vector4 glowColor = new Vector4(0.5529412f, 0.57254905f, 0.627451f, 0.98039216f);
	private Vector4 lightColor = new Vector4(1.0f, 1.0f, 1.0f, 0.98039216f);
	private Vector4 accentColor = new Vector4(0.972549f, 0.78431374f, 0.68235296f, 1.0f);
	/**
	 * Each theme branch makes this refer to the lightColor object itself, so afterwards a set on
	 * one changes both.
	 */
	private Vector4 activeColor = new Vector4(1.0f, 1.0f, 1.0f, 0.98039216f);
	/**
	 * Touch x from the previous event, used to turn drag distance into a change of spinSpeed.
	 */
	private float lastTouchX;
	/**
	 * Added to spinAngle each frame. Touch keeps it within ±0.15, and onDrawFrame moves it 0.002
	 * towards zero while its magnitude is at least 0.01, so a flick to 0.15 decays over about 70
	 * frames to just under 0.01.
	 */
	private float spinSpeed=0.01f;
	/**
	 * Recomputed from frameRate by setTheme.
	 */
	public float pointScale=0.05f;
	public float rotationStep=0.005f;
	
	
	
	/**
	 * Created and initialised in loadModels; its shader program is created in onSurfaceCreated.
	 */
	public ParticleEmitter  particles;
	private String statusText = "not";
	
	private String toyName = "Glider";
	/**
	 * Stored by setTheme and reapplied from onSurfaceCreated each time the surface is created.
	 */
	private int themeIndex =0;
	/**
	 * setLightsResource updates both ids together. The current id becomes lightTexture in
	 * onSurfaceCreated, and the pending id is read only by createGarland when the garland lights
	 * are constructed.
	 */
	private int currentLightsResId=R.raw.livsgreen;
	private int pendingLightsResId = R.raw.livsgreen;
	
	private EtcTexture toyTexture;
	/**
	 * These three textures are loaded from their raw resources in onSurfaceCreated.
	 */
	private EtcTexture redLight = new EtcTexture();
	private EtcTexture greenLight = new EtcTexture();
	private EtcTexture blueLight = new EtcTexture();
	
	private EtcTexture lightTexture;
	private EtcTexture blueBallTexture;
	
	private EtcTexture goldBallTexture;
	private EtcTexture silverBallTexture;
	private EtcTexture redBallTexture;
	private EtcTexture greenBallTexture;

	private EtcTexture silverTexture;
	private EtcTexture blueStarTexture;
	private EtcTexture redStarTexture;
	private EtcTexture silverStarTexture;
	private EtcTexture goldStarTexture;
	/**
	 * Lookup tables of colour texture resources. The toy order is green, red, blue, silver, gold,
	 * and the star order differs.
	 */
	private int[] toyColorIds;
	private int[] starColorIds;
	/**
	 * Indexes into the colour tables whose preference flag is true; both lists are rebuilt in
	 * onSurfaceCreated.
	 */
	private ArrayList<Integer> enabledToyColors = new ArrayList<Integer>();
	private ArrayList<Integer> enabledStarColors = new ArrayList<Integer>() ;
	/**
	 * Accumulates spinSpeed each frame and is reset to 0 once it reaches 360 or -360; drawFrame
	 * multiplies it by 10 for the scene rotation.
	 */
	public float spinAngle;
	 float spinOffset =0; 
	
	
	/**
	 * Allocates the object arrays and matrices, places the eye, then builds every mesh and scene
	 * object through loadModels; no GL calls are made here.
	 */
	public ChristmasRenderer(Context context) {
		
		this.context = context;
	
		toyBalls = new Ornament[8];
		screwDecor = new Ornament[16];
		starOrnaments = new Ornament[8];
		lightBulbs = new Ornament[4];
		garlandLights = new GarlandLight[12];
		
		modelMatrix = new float[16];
		modelViewMatrix = new float[16];
		projectionMatrix = new float[16];
		mvpMatrix = new float[16];
		
		Matrix.setIdentityM(modelMatrix, 0);
		camera = new Camera();
		// The starting y of 0.3 already sits at the upper clamp used by rotateCamera.
		camera.eyePosition.x =0.0f;
		camera.eyePosition.y=0.3f;
		camera.eyePosition.z=3.0f;
		

		
		// loadModels ends with createScene, so the ornament arrays are filled once the constructor
		// returns, as alignTree requires.
		loadModels();
		
		// Gives modelViewMatrix a value before the first frame, since onSurfaceChanged multiplies
		// the projection by it.
		Matrix.multiplyMM(modelViewMatrix, 0, camera.computeViewMatrix(), 0, modelMatrix, 0);
	} // ctor
	
	
	/**
	 * Moves every ornament and the orbit path to the same x, the side the tree stands on.
	 * createScene must already have filled the arrays, otherwise the loops hit null entries. The
	 * first loop reads index 7 of toyBalls, starOrnaments and garlandLights.
	 */
	private void alignTree(float x) {

		for (int k=0; k<=7; k++) {
		toyBalls[k].setX(x);
		starOrnaments[k].setX(x);
		garlandLights[k].setX(x);}
		
		// Reaches garland lights 8 to 11, which the first loop stops short of.
		for (int k=0; k<=11; k++) {
			garlandLights[k].setX(x);
			screwDecor[0].setX(x);
			}
		lightBulbs[0].setX(x);
		lightBulbs[1].setX(x);
		lightBulbs[2].setX(x);
		lightBulbs[3].setX(x);
		
		// Same position that setTheme gives orbitPath, so both calls must use the same sign for x.
		orbitPath.setPosition(x, 10.00f, -8.0f, 18.0f);
	}
	

	/**
	 * Draws all twelve garland lights when garland is true, each with the lamp connector and lamp
	 * meshes, the shared spinAngle and orbitPath, and a sparkle colour that cycles red, blue,
	 * green, gold every four lights. sparkles must already exist, which loadModels ensures. Lights
	 * 8 to 11 are the only ones whose first placement number is positive and whose
	 * fourth-from-last value is ±180.
	 */
	private void drawGarlandLights(boolean garland) {
		
		if (garland){garlandLights[0].draw(lampconModel, lampModel, camera, this, orbitPath, spinAngle, 4, sparkles.redColor,0.3f, true, -2.3f, -7.5f, -45.0f, 0.02f);
		garlandLights[1].draw(lampconModel, lampModel, camera, this, orbitPath, spinAngle, 90, sparkles.blueColor, 0.3f, true, -2.3f, -7.0f, -30.0f, 0.02f);
		garlandLights[2].draw(lampconModel, lampModel, camera, this, orbitPath, spinAngle, 200, sparkles.greenColor, 0.3f, true, -4.7f, -8.0f, 0.0f, 0.0f);
		garlandLights[3].draw(lampconModel, lampModel, camera, this, orbitPath, spinAngle, 280, sparkles.goldColor, 0.3f, true, -2.7f, -8.0f, 0.0f, 0.02f);
		garlandLights[4].draw(lampconModel, lampModel, camera, this, orbitPath, spinAngle, 233, sparkles.redColor, 0.3f, true, -3.9f, -7.0f, 0.0f, 0.5f);
		garlandLights[5].draw(lampconModel, lampModel, camera, this, orbitPath, spinAngle, 335, sparkles.blueColor, 0.3f, true, -1.5f, -8.0f, -30.0f, 0.05f);
		garlandLights[6].draw(lampconModel, lampModel, camera, this, orbitPath, spinAngle, 36, sparkles.greenColor, 0.3f, true, -2.8f, -8.0f, -10.0f, 0.0f);
		garlandLights[7].draw(lampconModel, lampModel, camera, this, orbitPath, spinAngle, 140, sparkles.goldColor, 0.3f, true, -5.0f, -9.0f, 0.0f, 0.5f);
		garlandLights[8].draw(lampconModel, lampModel, camera, this, orbitPath, spinAngle, 320, sparkles.redColor, 0.3f, true, +6.5f, -7.0f, -180.0f, 0.5f);
		garlandLights[9].draw(lampconModel, lampModel, camera, this, orbitPath, spinAngle, 47, sparkles.blueColor, 0.3f, true, +5.7f, -8.0f, -180.0f, 0.05f);
		garlandLights[10].draw(lampconModel, lampModel, camera, this, orbitPath, spinAngle, 140, sparkles.greenColor, 0.3f, true, +7.0f, -7.0f, -180.0f, 0.0f);
		garlandLights[11].draw(lampconModel, lampModel, camera, this, orbitPath, spinAngle, 270, sparkles.goldColor, 0.3f, true, +5.7f, -9.0f, 180.0f, 0.5f);
		}
	}

	/**
	 * Draws star ornaments 0 to 4 as a star and screw pair when draw is true. The last argument is
	 * 1 for stars 2 and 3 and 2 for the rest.
	 */
	private void drawStars(boolean draw) {
		if (draw) {
			starOrnaments[0].drawPairWithSecondTexture(starModel, screwModel, camera, this, orbitPath, spinAngle, 6, lightColor,0.4f,true,2);
			starOrnaments[1].drawPairWithSecondTexture(starModel, screwModel, camera, this, orbitPath, spinAngle, 145, lightColor, 0.4f,true,2);
			starOrnaments[2].drawPairWithSecondTexture(starModel, screwModel, camera, this, orbitPath, spinAngle, 210, lightColor, 0.4f,true,1);
            starOrnaments[3].drawPairWithSecondTexture(starModel, screwModel, camera, this, orbitPath, spinAngle, 73, lightColor,0.4f,true,1);
            starOrnaments[4].drawPairWithSecondTexture(starModel, screwModel, camera, this, orbitPath, spinAngle, 300, lightColor, 0.4f,true,2);
			}
	}
	
	/**
	 * Opens the raw resource, loads it into a new EtcTexture and closes the stream. A failure to
	 * close is only printed, and the texture is returned anyway.
	 */
	private EtcTexture loadRawTexture(int resourceId) {
		EtcTexture result = new EtcTexture();
		
		InputStream textureStream = context.getResources().openRawResource(resourceId);
		result.loadEtcTexture(textureStream);
		try {
			textureStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	} // loadRawTexture
	

	/**
	 * Fills the colour table and creates empty EtcTexture objects for the ornaments. onSurfaceCreated
	 * later assigns loaded textures to these fields and hands them to the ornaments through
	 * setTexture and chooseTexture.
	 */
	private void createScene() {


		 // Indexes 0 to 4 here are the positions that the colorToyid_ preferences and the
		 // chooseTexture calls in onSurfaceCreated refer to.
		 toyColorIds = new int[5];
		 toyColorIds[0] = R.raw.greenh;
		 toyColorIds[1] = R.raw.redh;
		 toyColorIds[2] = R.raw.blueh;
		 toyColorIds[3] = R.raw.silverh;
		 toyColorIds[4] = R.raw.goldh;
		
		
		toyTexture = new EtcTexture();
		greenBallTexture = new EtcTexture();
		redBallTexture = new EtcTexture();
		goldBallTexture = new EtcTexture();
		silverBallTexture = new EtcTexture();
		blueBallTexture = new EtcTexture();

		lightTexture = new EtcTexture();

		
		// toyModel is still null at this point, because loadToyTexture assigns it only in
		// onSurfaceCreated; drawFrame passes toyModel again on every frame.
		toyBalls[0] = new Ornament(context, toyModel, 8.0f, 1.5f, -14.5f, toyTexture);
		toyBalls[1] = new Ornament(context, sphereModel, 8.0f, -0.4f, -14.0f, goldBallTexture, silverTexture);
		toyBalls[2] = new Ornament(context, sphereModel, 8.0f, -0.3f, -14.0f, greenBallTexture,silverTexture);
		toyBalls[3] = new Ornament(context, sphereModel, 8.0f, -1.8f, -14.5f, silverBallTexture,silverTexture);
		toyBalls[4] = new Ornament(context, sphereModel, 8.0f, 0.3f, -14.0f, blueBallTexture, silverTexture);
		toyBalls[5] = new Ornament(context, sphereModel, 8.0f, -6.3f, -10.0f, redBallTexture, silverTexture);
		toyBalls[6] = new Ornament(context, sphereModel, 8.0f, 3.2f, -10.5f, redBallTexture, silverTexture);
		toyBalls[7] = new Ornament(context, sphereModel, 8.0f, -8.3f, -10.0f, silverBallTexture,silverTexture);
		
		// Only this slot of screwDecor is created, and every other use of the array touches index
		// 0 alone.
		screwDecor[0] = new Ornament(context, screwModel, 8.0f, 0.5f, -14.5f, silverTexture);
		
		
		// All four bulbs start with the same lightTexture object, and onSurfaceCreated gives them
		// the loaded one through setTexture.
		lightBulbs[0] = new Ornament(context, ornamentModelA, 8.0f, -2.5f, -0.0f, lightTexture);
		lightBulbs[1] = new Ornament(context, ornamentModelA, 8.0f, -2.5f, -0.0f, lightTexture);
		lightBulbs[2] = new Ornament(context, ornamentModelA, 8.0f, -15.5f, -0.0f, lightTexture);
		lightBulbs[3] = new Ornament(context, ornamentModelA, 8.0f, -12.5f, -0.0f, lightTexture);
		
		
		// Run after the toy balls because the star decor creates silverTexture, which later
		// setTexture and chooseTexture calls need.
		createGarland();
		createStarDecor();
		
		
		

	} // createScene

	/**
	 * Builds twelve garland lights on the second bulb mesh. Each gets pendingLightsResId and a
	 * colour resource cycling red, blue, green, gold, and lights 5 and 9 take -8.0 where the
	 * others take -7.0.
	 */
	private void createGarland() {
		
		garlandLights[0] = new GarlandLight(context, ornamentModelB, 8.0f, -1.5f, -7.0f, pendingLightsResId,R.raw.redlivs);
		garlandLights[1] = new GarlandLight(context, ornamentModelB, 8.0f, -1.5f, -7.0f,pendingLightsResId, R.raw.bluelivs);
		garlandLights[2] = new GarlandLight(context, ornamentModelB, 8.0f, -1.5f, -7.0f,pendingLightsResId, R.raw.greenlight);
		garlandLights[3] = new GarlandLight(context, ornamentModelB, 8.0f, -1.5f, -7.0f,pendingLightsResId, R.raw.gold256);

		garlandLights[4] = new GarlandLight(context, ornamentModelB, 8.0f, -1.5f, -7.0f, pendingLightsResId,R.raw.redlivs);
		garlandLights[5] = new GarlandLight(context, ornamentModelB, 8.0f, -1.5f, -8.0f, pendingLightsResId,R.raw.bluelivs);
		garlandLights[6] = new GarlandLight(context, ornamentModelB, 8.0f, -1.5f, -7.0f, pendingLightsResId,R.raw.greenlight);
		garlandLights[7] = new GarlandLight(context, ornamentModelB, 8.0f, -1.5f, -7.0f,pendingLightsResId, R.raw.gold256);
		
		garlandLights[8] = new GarlandLight(context, ornamentModelB, 8.0f, -1.5f, -7.0f, pendingLightsResId,R.raw.redlivs);
		garlandLights[9] = new GarlandLight(context, ornamentModelB, 8.0f, -1.5f, -8.0f, pendingLightsResId,R.raw.bluelivs);
		garlandLights[10] = new GarlandLight(context, ornamentModelB, 8.0f, -1.5f, -7.0f, pendingLightsResId,R.raw.greenlight);
		garlandLights[11] = new GarlandLight(context, ornamentModelB, 8.0f, -1.5f, -7.0f, pendingLightsResId,R.raw.gold256);
		
		
	}


	

	/**
	 * Resets lightColor, then applies one of themes 0 to 6. Each reconfigures the four sprites
	 * while keeping their particle count, range and fall speed, sets the backdrop textures and
	 * bottomDisplay, and sets renderMode to 0. Any other number leaves everything except
	 * lightColor unchanged. Callers must run it after loadModels because it uses the sprites and
	 * the backdrop.
	 */
	private void applyTheme(int themeNumber) {
		Log.i("back", ""+themeNumber);
		// Reset before the branches because every branch passes lightColor to configure.
		lightColor.set(1.0f, 1.0f, 1.0f, 0.98039216f);
		
		// Themes 0 and 1 share colours and differ in sprite sizes, blur colour and backdrop
		// resource.
		if (themeNumber==0){
			groundColor.set(0.00f, 0.27058825f, 0.00f, 1.00f);
			accentColor.set(0.9372549f, 0.46666667f, 0.5764706f, 1.00f);
			
			glowColor.set(0.36078432f, 0.70980394f, 0.85490197f, 0.039215688f);

			
			glowSprite.configure(glowSprite.getParticleCount(), glowSprite.getRange(), glowSprite.getFallSpeed(), 1, -6, 0.6f,accentColor);
			flakeSprite.configure(flakeSprite.getParticleCount(), flakeSprite.getRange(), flakeSprite.getFallSpeed(), 1, -6, 0.35f,lightColor);
			blurSprite.configure(blurSprite.getParticleCount(), blurSprite.getRange(), blurSprite.getFallSpeed(), 1, -6, 0.4f,glowColor);
			sparkleSprite.configure(sparkleSprite.getParticleCount(), sparkleSprite.getRange(), sparkleSprite.getFallSpeed(), 1, -6, 0.4f,lightColor);
			
			activeColor = lightColor;
			// This theme passes the same resource in both texture slots and null as the colour,
			// like themes 1 and 5.
			backdrop.setTextures(R.raw.back1,R.raw.back1,null);
			bottomDisplay =false;
			renderMode=0;

		}
		
		if (themeNumber==1){
			groundColor.set(0.00f, 0.27058825f, 0.00f, 1.00f);
			accentColor.set(0.9372549f, 0.46666667f, 0.5764706f, 1.00f);
			
			glowColor.set(0.36078432f, 0.70980394f, 0.85490197f, 0.039215688f);

			
			glowSprite.configure(glowSprite.getParticleCount(), glowSprite.getRange(), glowSprite.getFallSpeed(), 1, -6, 0.3f,accentColor);
			flakeSprite.configure(flakeSprite.getParticleCount(), flakeSprite.getRange(), flakeSprite.getFallSpeed(), 1, -6, 0.15f,lightColor);
			blurSprite.configure(blurSprite.getParticleCount(), blurSprite.getRange(), blurSprite.getFallSpeed(), 1, -6, 0.2f,lightColor);
			sparkleSprite.configure(sparkleSprite.getParticleCount(), sparkleSprite.getRange(), sparkleSprite.getFallSpeed(), 1, -6, 0.2f,lightColor);
			
			activeColor = lightColor;
			backdrop.setTextures(R.raw.back2512,R.raw.back2512,null);
			bottomDisplay =false;
			renderMode=0;

		}
		

		
		// Theme 2 turns bottomDisplay on and gives the backdrop a second resource together with
		// groundColor.
		if (themeNumber==2){
			groundColor.set(0.627451f, 0.627451f, 0.627451f, 1.00f);
			accentColor.set(0.92941177f, 0.6666667f, 0.047058824f, 1.00f);
			
			glowColor.set(0.69411767f, 0.9882353f, 0.14901961f, 1.00f);
					
			
			glowSprite.configure(glowSprite.getParticleCount(), glowSprite.getRange(), glowSprite.getFallSpeed(), 1, -6, 0.3f,accentColor);
			flakeSprite.configure(flakeSprite.getParticleCount(), flakeSprite.getRange(), flakeSprite.getFallSpeed(), 1, -6, 0.15f,lightColor);
			blurSprite.configure(blurSprite.getParticleCount(), blurSprite.getRange(), blurSprite.getFallSpeed(), 1, -6, 0.4f,glowColor);
			sparkleSprite.configure(sparkleSprite.getParticleCount(), sparkleSprite.getRange(), sparkleSprite.getFallSpeed(), 1, -6, 0.0f,lightColor);
			
			activeColor = lightColor;
			backdrop.setTextures(R.raw.back3,R.raw.bottomb,groundColor);
			bottomDisplay =true;
			renderMode=0;

		}


			// Theme 3 passes glowColor to the backdrop and groundColor as the blur colour.
			if (themeNumber==3){
				groundColor.set(0.8156863f, 1.0156863f, 0.8509804f, 1.00f);
				accentColor.set(0.003921569f, 0.8039216f, 1.00f, 1.00f);
				
				glowColor.set(0.78431374f, 0.78431374f, 0.78431374f, 1.00f);
				
				
				glowSprite.configure(glowSprite.getParticleCount(), glowSprite.getRange(), glowSprite.getFallSpeed(), 1, -6, 0.7f,lightColor);
				flakeSprite.configure(flakeSprite.getParticleCount(), flakeSprite.getRange(), flakeSprite.getFallSpeed(), 1, -6, 0.45f,lightColor);
				blurSprite.configure(blurSprite.getParticleCount(), blurSprite.getRange(), blurSprite.getFallSpeed(), 1, -6, 0.7f,groundColor);
				sparkleSprite.configure(sparkleSprite.getParticleCount(), sparkleSprite.getRange(), sparkleSprite.getFallSpeed(), 1, -6, 0.2f,lightColor);
				
				activeColor = lightColor;
				backdrop.setTextures(R.raw.back4512,R.raw.bottomw,glowColor);
				bottomDisplay =false;
				renderMode=0;

			}

			// Theme 4 uses the same second backdrop resource as theme 2 and also turns
			// bottomDisplay on.
			if (themeNumber==4){
				groundColor.set(0.74509805f, 0.74509805f, 0.74509805f, 1.00f);
				accentColor.set(0.69411767f, 0.19215687f, 0.8745098f, 1.00f);
				
				glowColor.set(0.8901961f, 0.8235294f, 0.6156863f, 1.00f);
				
				
				glowSprite.configure(glowSprite.getParticleCount(), glowSprite.getRange(), glowSprite.getFallSpeed(), 1, -6, 0.3f,accentColor);
				flakeSprite.configure(flakeSprite.getParticleCount(), flakeSprite.getRange(), flakeSprite.getFallSpeed(), 1, -6, 0.15f,lightColor);
				blurSprite.configure(blurSprite.getParticleCount(), blurSprite.getRange(), blurSprite.getFallSpeed(), 1, -6, 0.4f,glowColor);
				sparkleSprite.configure(sparkleSprite.getParticleCount(), sparkleSprite.getRange(), sparkleSprite.getFallSpeed(), 1, -6, 0.0f,lightColor);
				
				activeColor = lightColor;
				backdrop.setTextures(R.raw.frontm,R.raw.bottomb,groundColor);
				renderMode=0;
				bottomDisplay =true;

			}

			if (themeNumber==5){
				groundColor.set(0.74509805f, 0.74509805f, 0.74509805f, 1.00f);
				accentColor.set(0.93333334f, 0.7921569f, 0.50980395f, 0.78431374f);
				
				glowColor.set(0.8901961f, 0.8235294f, 0.6156863f, 1.00f);
				
				
				glowSprite.configure(glowSprite.getParticleCount(), glowSprite.getRange(), glowSprite.getFallSpeed(), 1, -6, 0.4f,accentColor);
				flakeSprite.configure(flakeSprite.getParticleCount(), flakeSprite.getRange(), flakeSprite.getFallSpeed(), 1, -6, 0.15f,lightColor);
				blurSprite.configure(blurSprite.getParticleCount(), blurSprite.getRange(), blurSprite.getFallSpeed(), 1, -6, 0.4f,glowColor);
				sparkleSprite.configure(sparkleSprite.getParticleCount(), sparkleSprite.getRange(), sparkleSprite.getFallSpeed(), 1, -6, 0.0f,lightColor);
				
				activeColor = lightColor;
				backdrop.setTextures(R.raw.back6512,R.raw.back6512,null);
				renderMode=0;
				bottomDisplay =false;

			}

			
			// Theme 6 passes groundColor to the backdrop but keeps bottomDisplay off.
			if (themeNumber==6){
				groundColor.set(0.74509805f, 0.74509805f, 0.74509805f, 1.00f);
				accentColor.set(0.68235296f, 0.95686275f, 0.67058825f, 0.78431374f);
				
				glowColor.set(0.32941177f, 0.8745098f, 0.8666667f, 1.00f);
				
				
				glowSprite.configure(glowSprite.getParticleCount(), glowSprite.getRange(), glowSprite.getFallSpeed(), 1, -6, 0.3f,accentColor);
				flakeSprite.configure(flakeSprite.getParticleCount(), flakeSprite.getRange(), flakeSprite.getFallSpeed(), 1, -6, 0.15f,lightColor);
				blurSprite.configure(blurSprite.getParticleCount(), blurSprite.getRange(), blurSprite.getFallSpeed(), 1, -6, 0.4f,glowColor);
				sparkleSprite.configure(sparkleSprite.getParticleCount(), sparkleSprite.getRange(), sparkleSprite.getFallSpeed(), 1, -6, 0.0f,lightColor);
				
				activeColor = lightColor;
				backdrop.setTextures(R.raw.back7512,R.raw.back7512,groundColor);
				renderMode=0;
				bottomDisplay =false;

			}

	} // applyTheme

	
	/**
	 * Creates silverTexture, which the toy balls and stars share. starColorIds is ordered red,
	 * blue, silver, gold, and chooseTexture picks resources from it by index.
	 */
	private void createStarDecor() {
		

		redStarTexture = new EtcTexture();
		blueStarTexture = new EtcTexture();
		silverStarTexture = new EtcTexture();
		goldStarTexture = new EtcTexture();
		silverTexture = new EtcTexture();
		 starColorIds = new int[4];
		 starColorIds[0] = R.raw.redh;
		 starColorIds[1] = R.raw.blueh;
		 starColorIds[2] = R.raw.silverh;
		 starColorIds[3] = R.raw.goldh;
		
		// The initial textures repeat every four stars: red, gold, blue, silver.
		starOrnaments[0] = new Ornament(context, starModel, 8.0f, 2.5f, -13.0f, redStarTexture, silverTexture);
		starOrnaments[1] = new Ornament(context, starModel, 8.0f, 4.5f, -10.5f, goldStarTexture, silverTexture);
		starOrnaments[2] = new Ornament(context, starModel, 8.0f, -0.3f, -14.0f, blueStarTexture,silverTexture);
		starOrnaments[3] = new Ornament(context, starModel, 8.0f, 3.4f, -12.5f, silverStarTexture,silverTexture);
		starOrnaments[4] = new Ornament(context, starModel, 8.0f, 0.3f, -14.0f, redStarTexture,silverTexture);
		starOrnaments[5] = new Ornament(context, starModel, 8.0f, -6.3f, -10.0f, goldStarTexture, silverTexture);
		starOrnaments[6] = new Ornament(context, starModel, 8.0f, 3.2f, -10.5f, blueStarTexture, silverTexture);
		starOrnaments[7] = new Ornament(context, starModel, 8.0f, -8.3f, -10.0f, silverStarTexture,silverTexture);
		
	}

	
	/**
	 * Chooses the toy from the toyOfYear preference, defaulting to 1: 0 loads the horse mesh and
	 * texture, 1 the mouse. Any other value keeps the previous toyModel and toyTexture, so
	 * toyModel must already be set or the prepare call fails on null.
	 */
	private void loadToyTexture() {
  		SharedPreferences settings = context.getSharedPreferences("xmas3dsettings", Context.MODE_PRIVATE);
		int toyOfYear = settings.getInt("toyOfYear", 1);
		if (toyOfYear==0) {
	    	toyModel = horseModel;
	    	toyTexture =loadRawTexture(R.raw.horse_texture);}
	    	else if (toyOfYear==1) {
	    	toyModel=mouseModel;
	    	toyTexture =loadRawTexture(R.raw.mouse512);}
	    	toyModel.prepare(renderMode);
	
		
		
	}

	/**
	 * Creates each mesh, particle system and the backdrop only while its field is null, so a
	 * second call reuses them. However, the sprite texture loads, particles.init and createScene
	 * run on every call, and createScene rebuilds all the ornament objects.
	 */
	private void loadModels() {

		if (backdrop == null) {
			backdrop = new Backdrop(context, 60.0f);
			// Called right after construction, so the backdrop starts in the same state that
			// pauseEffects puts it in.
			backdrop.invalidate();
		}
		
		if (lampconModel == null) lampconModel = new ObjMesh(context, "lampcon.obj");
		if (starModel == null) starModel = new ObjMesh(context, "star3.obj");
		
		if (screwModel == null) screwModel = new ObjMesh(context, "screw.obj");
		if (sphereModel == null) sphereModel = new ObjMesh(context, "spherelow2.obj");
		if (lampModel == null) lampModel = new ObjMesh(context, "lamp.obj");
		
		if (mouseModel == null) mouseModel = new ObjMesh(context, "mousetoy.obj");
		if (horseModel == null) horseModel = new ObjMesh(context, "horse1856.obj");
	
		
		
		
		if (ornamentModelA == null) ornamentModelA = new ObjMesh(context, "livs4555.obj");
		if (ornamentModelB == null) ornamentModelB = new ObjMesh(context, "livs4890.obj");
		// The four sprite systems share lightColor as their starting colour; applyTheme
		// reconfigures them later with theme colours.
		if (glowSprite == null) glowSprite = new ParticleSystem(this, 2, 10.0f, 8.2f, 260.0f, 0.07f, 1, -6, 0.0f, lightColor);
		if (flakeSprite == null) flakeSprite = new ParticleSystem(this, 2, 6.0f, 8.2f, 200.0f, 0.15f, -4, -6, 0.0f, lightColor);
		if (blurSprite == null) blurSprite = new ParticleSystem(this, 2, 10.0f, 8.2f, 260.0f, 0.07f, 1, -6, 0.0f, lightColor);
		if (sparkleSprite == null) sparkleSprite = new ParticleSystem(this, 140, 18.0f, 5.14f, 30.0f, 0.25f, -4, -6, 0.0f, lightColor);
		

		// Supplies the red, blue, green and gold colours used by drawGarlandLights.
		if (sparkles == null) sparkles = new SparkleEffect(this, 1, 10.0f, 1.0f, 0.0f, 0, 0, 0.0f, lightColor);
		
		
			
		glowSprite.loadTexture(context, R.raw.glow128);
		flakeSprite.loadTexture(context, R.raw.flake);
		blurSprite.loadTexture(context, R.raw.blurlens128);
		sparkleSprite.loadTexture(context, R.raw.glow128);
		
		if (particles == null) particles =new  ParticleEmitter();
		// Runs on every call, whether or not the emitter was just created.
		particles.init( context,  7.0f,  7.0f,  0.0f,  0.0f,  0.0f,  500.0f); 
		
		// Last, because the ornaments it builds take the meshes created above.
		createScene();
	} // loadModels

	
 	/**
 	 * Rebuilt every frame in drawFrame; mvpMatrix holds projection × view × model.
 	 */
 	public float[] modelMatrix;
	private float[] modelViewMatrix;

	public float[] projectionMatrix;
	public float[] mvpMatrix; 

	
	/**
	 * Rotates the whole scene about the Y axis by spinAngle × 10 plus eye x × 5 degrees; spinAngle
	 * 3 and eye x 0.2 give 31°. It then draws the backdrop, the solid ornaments, the bulbs,
	 * garland and stars, and finally the blended sprites.
	 */
	private void drawFrame() { 
		Matrix.setIdentityM(modelMatrix, 0);
		Matrix.setRotateM(modelMatrix, 0, (spinAngle*10f)+(camera.eyePosition.x*5.0f), 0.0f, 1.0f, 0.0f);
		
		// Order matters: view × model first, then projection × that, matching column-vector
		// multiplication.
		Matrix.multiplyMM(modelViewMatrix, 0, camera.computeViewMatrix(), 0, modelMatrix, 0);
		Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelViewMatrix, 0);
		
		//backdrop
		if (backdrop!=null) {backdrop.render(this, modelMatrix, mvpMatrix, camera,bottomDisplay);}
		
		
		
		// Face culling is on only for the toy, the screw and the glass balls.
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		toyBalls[0].drawWithRotation(toyModel, camera, this, orbitPath, spinAngle, 335,lightColor,1.0f,true);
		
		screwDecor[0].drawWithRotation(screwModel, camera, this, orbitPath, spinAngle, 335,lightColor,1.0f,true);
		
		
		toyBalls[1].drawWithCulling(sphereModel, screwModel, camera, this, orbitPath, spinAngle, 107,lightColor,1.0f,true);
		toyBalls[2].drawWithCulling(sphereModel, screwModel, camera, this, orbitPath, spinAngle, 179,lightColor,1.0f,true);
		toyBalls[3].drawWithCulling(sphereModel, screwModel, camera, this, orbitPath, spinAngle, 48,lightColor,1.0f,true);
		toyBalls[4].drawWithCulling(sphereModel, screwModel, camera, this, orbitPath, spinAngle, 264,lightColor,1.0f,true);
		toyBalls[5].drawWithCulling(sphereModel, screwModel, camera, this, orbitPath, spinAngle, 10,lightColor,0.6f,true);
		toyBalls[7].drawWithCulling(sphereModel, screwModel, camera, this, orbitPath, spinAngle, 223,lightColor,0.6f,true);
		
		// The bulbs, garland and stars are drawn with culling off.
		GLES20.glDisable(GLES20.GL_CULL_FACE);
		lightBulbs[0].drawPair(ornamentModelA, ornamentModelB, camera, this, orbitPath, spinAngle, -25,lightColor,1.0f,false);  
		lightBulbs[1].drawPair(ornamentModelA, ornamentModelB, camera, this, orbitPath, spinAngle, -205,lightColor,1.0f,false);  
		lightBulbs[2].drawPair(ornamentModelA, ornamentModelB, camera, this, orbitPath, spinAngle, 0,lightColor,1.0f,false);  
		lightBulbs[3].drawPair(ornamentModelA, ornamentModelB, camera, this, orbitPath, spinAngle, 180,lightColor,1.0f,false);  

		drawGarlandLights(drawLamps);
		drawStars(drawGarland);
		
		
		
		GLES20.glDisable(GLES20.GL_CULL_FACE);
		////////glow
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GLES20.glEnable(GLES20.GL_BLEND);

		// Only the sparkle sprite receives false as the last argument; the others receive true.
		if (drawFlakes) flakeSprite.draw(spinSpeed, camera, this,drawMirrored,true);
		
		if (drawBlur) {blurSprite.draw(spinSpeed, camera, this,drawMirrored,true);   
		glowSprite.draw(spinSpeed, camera, this,drawMirrored,true);}
   
		if (drawSparkles) sparkleSprite.draw(spinSpeed, camera, this,drawMirrored,false);   
		// Restores depth testing and turns blending off so the next frame's backdrop and solid
		// ornaments start from the same state.
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glDisable(GLES20.GL_BLEND);
	} // drawFrame

	


	//lifecycle methods********************************************


	@Override
	public void onPause() {
	// Releases the backdrop and three of the sprite textures through pauseEffects.
	pauseEffects();
	}
	
	
	/**
	 * Moves the eye by 0.005 per unit: ay raises y and ax lowers x, each clamped to [-0.3, 0.3].
	 * From x = 0, ax = 40 gives -0.2, and a second call gives -0.4, which clamps to -0.3.
	 */
	public void rotateCamera(float ax,float ay){
		camera.eyePosition.y =camera.eyePosition.y+(0.005f *ay);
		camera.eyePosition.x = camera.eyePosition.x-(0.005f*ax);
		
		if (camera.eyePosition.y>=0.3){camera.eyePosition.y=0.3f;}
		if (camera.eyePosition.y<=-0.3){camera.eyePosition.y=-0.3f;}
		if (camera.eyePosition.x>=0.3){camera.eyePosition.x=0.3f;}
		if (camera.eyePosition.x<=-0.3){camera.eyePosition.x=-0.3f;}
	}
	
	
	
	
	/**
	 * Applies the theme, re-centres orbitPath on the mirrored or normal side, copies it into
	 * lightView, and scales the motion speeds to frameRate.
	 */
	public void setTheme(int theme) {

		themeIndex=theme;
		applyTheme(themeIndex);

		// Same x sign that alignTree receives in onSurfaceCreated; both follow mirrored.
		orbitPath.setPosition(mirrored? -8.0f:8.0f, 10.00f, -8.0f, 18.0f);
		lightView.setPosition(orbitPath.position.x, orbitPath.position.y, orbitPath.position.z, orbitPath.position.w);
		// speeds are scaled by whole multiples of 30 fps
		pointScale = 0.05f/(frameRate/30);
		rotationStep = 0.005f/(frameRate/30);
		
		glowSprite.setFallSpeed(0.07f/(frameRate/30));
		flakeSprite.setFallSpeed(0.15f/(frameRate/30));
		blurSprite.setFallSpeed(0.07f/(frameRate/30));
		sparkleSprite.setFallSpeed(0.25f/(frameRate/30));

		// Restores the base speeds when frameRate is 30 or below, which also replaces the infinite
		// values from a quotient of 0.
		if (frameRate<=30){
			pointScale = 0.05f;
			rotationStep = 0.005f;
			glowSprite.setFallSpeed(0.07f);
			flakeSprite.setFallSpeed(0.15f);
			 blurSprite.setFallSpeed(0.07f);
			sparkleSprite.setFallSpeed(0.25f);
		}
		
	}
	
	/**
	 * Restores the toy colour table to its createScene order; the table is read again only when
	 * onSurfaceCreated next calls chooseTexture.
	 */
	public void resetToyColors(String toyName) {
		toyColorIds[0] = R.raw.greenh;
		toyColorIds[1] = R.raw.redh;
		toyColorIds[2] = R.raw.blueh;
		toyColorIds[3] = R.raw.silverh;
		toyColorIds[4] = R.raw.goldh;	}

	
	/**
	 * Runs on the GL thread each time a surface is created. It compiles the particle shaders,
	 * aligns and prepares the meshes, loads every texture, applies the colour preferences,
	 * reapplies the stored theme and initialises the sprites. It depends on the constructor having
	 * built the scene.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		
		GLES20.glHint(GLES20.GL_GENERATE_MIPMAP_HINT, GLES20.GL_NICEST);	
		
		camera.updateFrustum(this);
		
		float[]  pointSizeRange=new float[2];

		// Fills index 0 with the minimum and index 1 with the maximum point size the driver
		// supports.
		GLES20.glGetFloatv(GLES20.GL_ALIASED_POINT_SIZE_RANGE, pointSizeRange, 0);

		if (pointSizeRange[1]>=500.0f) 	
			{largePointSupported=true;
		particles.alternateDraw=largePointSupported;}
		 // The vertex shader sets gl_PointSize from a_pSize. Both fragment shaders tint the
		 // texture by u_color and mix towards transparent black by u_arg + 0.5, so u_arg -0.5
		 // gives full colour, 0 gives half and 0.5 gives nothing. The large-point version samples
		 // with gl_PointCoord; the fallback samples with v_texcoord0 and copies red into alpha.
		 particles.createProgram(
										 "uniform mat4 u_modelViewProjectionMatrix;"
										+"uniform mat4 u_modelMatrix;"
										+"uniform float a_pSize;"
										+"attribute vec3 a_vertex;"
										+ "attribute vec2 a_texcoord;"
										+ "varying vec3 v_vertex;"
										+ "varying vec2 v_texcoord0;"
										 +"void main() {"
										 +"v_vertex=vec3(u_modelMatrix*vec4(a_vertex,1.0));"
										+"v_texcoord0=a_texcoord;"
										+"\tgl_PointSize = a_pSize;\n"
										+"gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);"
										+"}",
								
		largePointSupported ? 
									 "precision mediump float;"
									+"uniform sampler2D u_texture0;"
									+"uniform vec4 u_color;"
									+"uniform float u_arg;"
									+"varying vec3 v_vertex;"
									+"varying vec2 v_texcoord0;"
										+"void main() {"
										+"lowp vec4 alpha = vec4(0,0,0,0); vec4 textureColor0=u_color*(texture2D(u_texture0, gl_PointCoord));"
										+"gl_FragColor= mix(textureColor0, alpha, u_arg+0.5);"
										+"}"
																						 ://fallback for devices without large point sizes
									 "precision mediump float;"
									+"uniform sampler2D u_texture0;"
									+"uniform vec4 u_color;"
									+"uniform float u_arg;"
									+"varying vec3 v_vertex;"
									+"varying vec2 v_texcoord0;"
									 +"void main() {"
									+"lowp vec4 alpha = vec4(0,0,0,0); vec4 textureColor0=u_color*(texture2D(u_texture0, v_texcoord0));"
									+"textureColor0.a = textureColor0.r;"
									+"gl_FragColor= mix(textureColor0, alpha, u_arg+0.5);"
									+"}"
				              
								);
		

		// Needs the ornament arrays that createScene filled during construction.
		alignTree(mirrored? -8.0f:8.0f);
		
		// Both bulb meshes and the lamp connector are prepared with 2; the other meshes use
		// renderMode.
		ornamentModelA.prepare(2);
		ornamentModelB.prepare(2);
		
		sphereModel.prepare(renderMode);
		
		screwModel.prepare(renderMode);
		
		
		// Must come before toyBalls[0].setTexture(toyTexture), which uses the texture chosen here.
		loadToyTexture();
		
		starModel.prepare(renderMode);
		
		lampModel.prepare(renderMode);
		
		
		lampconModel.prepare(2);
		
		// Each stream is closed after its texture is loaded; a close failure is only printed.
		final InputStream redStream = context.getResources().openRawResource(R.raw.redlight);
		redLight.loadEtcTexture(redStream);
		try {
			redStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}	
		final InputStream greenStream = context.getResources().openRawResource(R.raw.greenlight);
		greenLight.loadEtcTexture(greenStream);
		try {
			greenStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		final InputStream blueStream = context.getResources().openRawResource(R.raw.bluelight);
		blueLight.loadEtcTexture(blueStream);
		try {
			blueStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Loads the four star colour textures in starColorIds order: red, blue, silver, gold.
		redStarTexture = loadRawTexture(starColorIds[0]);
		blueStarTexture = loadRawTexture(starColorIds[1]);
		silverStarTexture = loadRawTexture(starColorIds[2]);
		goldStarTexture = loadRawTexture(starColorIds[3]);
		// Must be loaded before chooseTexture and screwDecor[0].setTexture, which both receive it.
		silverTexture = loadRawTexture(R.raw.silver256);
		
		// Uses the most recent setLightsResource choice, or the initial resource if it was never
		// called.
		lightTexture = loadRawTexture(currentLightsResId);
		
	
		//Get current settings for star colors
		SharedPreferences settings = context.getSharedPreferences("xmas3dsettings", Context.MODE_PRIVATE);
		// Cleared first so that recreating the surface does not append duplicate indexes; a
		// missing preference counts as enabled.
		enabledStarColors.clear();
		for (int i=0; i<starColorIds.length; i++){
			if (settings.getBoolean("colorStarToyid_"+i, true)) enabledStarColors.add(i);}

		// Each star gets the colour table, the shared silver texture, the enabled indexes and its
		// own number from 0 to 3.
		starOrnaments[0].chooseTexture(starColorIds, silverTexture, enabledStarColors,0);
		starOrnaments[1].chooseTexture(starColorIds, silverTexture, enabledStarColors,2);
		starOrnaments[2].chooseTexture(starColorIds, silverTexture,enabledStarColors,3);
		starOrnaments[3].chooseTexture(starColorIds, silverTexture,enabledStarColors,1);
		starOrnaments[4].chooseTexture(starColorIds, silverTexture, enabledStarColors,0);
		starOrnaments[5].chooseTexture(starColorIds, silverTexture, enabledStarColors,2);
		starOrnaments[6].chooseTexture(starColorIds, silverTexture, enabledStarColors,3);
		starOrnaments[7].chooseTexture(starColorIds, silverTexture, enabledStarColors,1);
		
		toyBalls[0].setTexture(toyTexture);
		screwDecor[0].setTexture(silverTexture);
		
		//Get current settings for Ball colors
		enabledToyColors.clear();
		for (int i=0; i<toyColorIds.length; i++){
			if (settings.getBoolean("colorToyid_"+i, true)) enabledToyColors.add(i);}
		// Ball 0 is the toy and takes toyTexture directly, so the colour choice covers balls 1 to
		// 7 only.
		toyBalls[1].chooseTexture( toyColorIds,silverTexture,enabledToyColors,1);
		toyBalls[2].chooseTexture(toyColorIds,silverTexture, enabledToyColors,4);
		toyBalls[3].chooseTexture( toyColorIds,silverTexture, enabledToyColors,2);
		toyBalls[4].chooseTexture(toyColorIds,silverTexture, enabledToyColors,0);
		toyBalls[5].chooseTexture( toyColorIds,silverTexture, enabledToyColors,3);
		toyBalls[6].chooseTexture( toyColorIds,silverTexture, enabledToyColors,3);
		toyBalls[7].chooseTexture( toyColorIds,silverTexture, enabledToyColors,0);
		
		// Every garland light gets the same loaded lightTexture, and the same one goes to the four
		// bulbs below.
		for (int k=0; k<=11; k++) {
			garlandLights[k].setTexture(lightTexture);
			garlandLights[k].loadTexture(0);
			}
		
		lightBulbs[0].setTexture(lightTexture);
		lightBulbs[1].setTexture(lightTexture);
		lightBulbs[2].setTexture(lightTexture);
		lightBulbs[3].setTexture(lightTexture);
		
		// Reapplies the stored theme here, so a theme set before the surface existed still takes
		// effect. It comes before backdrop.loadTextures, which follows the setTextures call made
		// inside applyTheme.
		setTheme(themeIndex);
		backdrop.loadTextures();
		
		// Initialised after setTheme, so each sprite starts from its configured theme values and
		// fall speed.
		glowSprite.initialize();
		flakeSprite.initialize();
		blurSprite.initialize();
		sparkleSprite.initialize();
		sparkles.initGl();
		 
		particles.setTexture(loadRawTexture(R.raw.garlandglow));
		
	} // onSurfaceCreated

	/**
	 * Only ACTION_MOVE changes spinSpeed: moving right lowers it by 0.0006 per pixel, so a 100 px
	 * drag subtracts 0.06, within ±0.15. lastTouchX is stored for every action, so the first move
	 * is measured from the touch-down point. It returns true for every event.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		
		float x = event.getX();
		
	    switch (event.getAction()) {
	       	      
		    case MotionEvent.ACTION_MOVE:
	    		
		    	spinSpeed =spinSpeed -((x - lastTouchX)*0.0006f);
		 		if (spinSpeed >= 0.15f){spinSpeed=0.15f;}
		     		if (spinSpeed <= -0.15f){spinSpeed=-0.15f;}
	   			
	      break;
		    	}
	    
	    lastTouchX = x;
	    return true;
	} // onTouchEvent

	
	/**
	 * Invalidates the backdrop and releases the glow, flake and blur sprite textures, skipping any
	 * that do not exist yet.
	 */
	public void pauseEffects() {
		if (backdrop!=null) backdrop.invalidate();
		if (glowSprite != null) 
			glowSprite.releaseTexture();
		if (flakeSprite != null) 
			flakeSprite.releaseTexture();
		if (blurSprite != null) 
			blurSprite.releaseTexture();
	}
	
	/**
	 * Maps choices 0 to 5 to a light texture resource. Any other value returns without changing
	 * either field. The new resource takes effect when onSurfaceCreated next loads lightTexture.
	 */
	public void setLightsResource(int choice) {
		int selected;
		
		switch (choice) {			
						
			case 0:
				selected = R.raw.greenlives2;
			break;
						
			case 1:
				selected = R.raw.redlivs;
			 			
			break;
			
			case 2:
				selected = R.raw.bluelivs;
			break;
			
			case 3:
				selected = R.raw.silver256;
			break;
			
			case 4:
				selected = R.raw.gold256;
			break;			
			
			case 5:
				selected = R.raw.wtlivs;
			break;
			
			default:
				return;
		}
		
		currentLightsResId=selected;
		pendingLightsResId=selected;
		
		}
	
	
	/**
	 * Restores the star colour table to the red, blue, silver, gold order that createStarDecor
	 * sets.
	 */
	public void resetStarColors(String toyName) {
		starColorIds[0] = R.raw.redh;
		starColorIds[1] = R.raw.blueh;
		starColorIds[2] = R.raw.silverh;
		starColorIds[3] = R.raw.goldh;
		
	}

	
	/**
	 * Advances spinAngle by spinSpeed, wrapping it to 0 at ±360 rather than subtracting 360, so
	 * 359.95 + 0.1 lands on 0, not 0.05. It clears colour and depth to transparent black before
	 * drawing.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		
		spinAngle  = spinAngle+spinSpeed;
		
		// Values that pass 360 by a fraction are dropped, not carried over.
		if (spinAngle>=360){spinAngle=0.0f;}
		if (spinAngle<=-360){spinAngle=0.0f;}
		
		// the spin slows down towards its resting speed
		if (spinSpeed>=0.01){spinSpeed=(float)(spinSpeed-0.002);}
		if (spinSpeed<=-0.01){spinSpeed=(float)(spinSpeed+0.002);}
		

		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glDepthFunc(GLES20.GL_LEQUAL);
	
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glDepthFunc(GLES20.GL_LEQUAL);  
		GLES20.glClearDepthf(1.0f);
		GLES20.glClearColor(0.00f, 0.00f, 0.00f, 0.0f);
		
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
			
		drawFrame();
	} // onDrawFrame

	/**
	 * Builds the frustum with near plane 0.1 and far plane 150, keeping 0.055 as the half-extent
	 * of the shorter side. For example, 1080x1920 gives ratio 0.5625 and a vertical half-extent of
	 * about 0.0978.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);

		float ratio = (float) width / height;
		
		if (width < height)  {
			camera.frustumLeft =-0.055f;
			camera.frustumRight = 0.055f;
			camera.frustumBottom = -0.055f/ratio;
			camera.frustumTop = 0.055f/ratio;
			// orientation is 0 for portrait and 1 for landscape; nothing shown here reads it.
			orientation=0;
			}
		
		else  {
			camera.frustumLeft = -0.055f*ratio;
			camera.frustumRight = 0.055f*ratio;
			camera.frustumBottom = -0.055f;
			camera.frustumTop = 0.055f;
			orientation=1;
			}
		
		Matrix.frustumM(projectionMatrix, 0, camera.frustumLeft, camera.frustumRight, camera.frustumBottom, camera.frustumTop, 0.1f, 150.0f);
		// Recomputes mvpMatrix with the last model-view product; drawFrame rebuilds it on the next
		// frame.
		Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelViewMatrix, 0);
		// Called after the new frustum planes are stored on the camera.
		camera.updateFrustum(this);
	   
	} // onSurfaceChanged
	
	private int orientation;

} // ChristmasRenderer
