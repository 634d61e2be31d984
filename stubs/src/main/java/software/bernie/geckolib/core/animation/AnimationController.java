package software.bernie.geckolib.core.animation;

/** Remplacement du controleur d'animation de GeckoLib (absent ici) : garde sa vitesse. */
public class AnimationController {

    private double animationSpeed = 1.0;

    public void setAnimationSpeed(double speed) {
        this.animationSpeed = speed;
    }

    public double getAnimationSpeed() {
        return animationSpeed;
    }
}
