/*
 * Constructors that forward arity, owner class, name, signature and flags to
 * BaseFunctionReference. The receiver passed on is CallableRef.NO_RECEIVER unless the third
 * constructor is given one.
 */
package unnamed;

public class FunctionReference extends BaseFunctionReference {
    /**
     * A DeclarationContainer that is not a ClassContainer fails here with a ClassCastException.
     */
    public FunctionReference(int arity, DeclarationContainer owner, String name, String signature) {
        // owner must be a ClassContainer; flags is 1 unless it is a KotlinClassRef, then 0.
        super(arity, CallableRef.NO_RECEIVER, ((ClassContainer) owner).getJavaClass(), name, signature, !(owner instanceof KotlinClassRef) ? 1 : 0);
    }

    public FunctionReference(int arity, Class owner, String name, String signature, int flags) {
        super(arity, CallableRef.NO_RECEIVER, owner, name, signature, flags);
    }

    public FunctionReference(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }
}
