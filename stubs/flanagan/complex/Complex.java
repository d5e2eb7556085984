/*
 * Stand-in for the outside numerical library's Complex, which no package registry serves.
 * Only the members util/Heston calls; the arithmetic is handed on to commons-math3's Complex.
 */
package flanagan.complex;

/**
 * Holds a commons-math3 complex number and returns each arithmetic result as a new instance, so no
 * call changes either operand.
 */
public class Complex {

    private final org.apache.commons.math3.complex.Complex value;

    public Complex(double real, double imag) {
        this(new org.apache.commons.math3.complex.Complex(real, imag));
    }

    private Complex(org.apache.commons.math3.complex.Complex value) {
        this.value = value;
    }

    public Complex plus(Complex a) {
        return new Complex(value.add(a.value));
    }

    public Complex plus(double a) {
        return new Complex(value.add(a));
    }

    public Complex minus(Complex a) {
        return new Complex(value.subtract(a.value));
    }

    public Complex times(Complex a) {
        return new Complex(value.multiply(a.value));
    }

    public Complex times(double a) {
        return new Complex(value.multiply(a));
    }

    public Complex over(Complex a) {
        return new Complex(value.divide(a.value));
    }

    public Complex exp() {
        return new Complex(value.exp());
    }

    public Complex log() {
        return new Complex(value.log());
    }

    public Complex sqrt() {
        return new Complex(value.sqrt());
    }

    public double getReal() {
        return value.getReal();
    }
}
