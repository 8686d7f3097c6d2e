package unnamed;

public class FunctionReference extends BaseFunctionReference {
    public FunctionReference(int i, DeclarationContainer rowType, String identifier, String parameters) {
        // rowType must be a ClassContainer; flags is 1 unless it is a KotlinClassRef, then 0.
        super(i, CallableRef.NO_RECEIVER, ((ClassContainer) rowType).getJavaClass(), identifier, parameters, !(rowType instanceof KotlinClassRef) ? 1 : 0);
    }

    public FunctionReference(int i, Class owner, String name, String signature, int flags) {
        super(i, CallableRef.NO_RECEIVER, owner, name, signature, flags);
    }

    public FunctionReference(int i, Object receiver, Class owner, String name, String signature, int flags) {
        super(i, receiver, owner, name, signature, flags);
    }
}
