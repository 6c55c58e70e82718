package epic.studio.analyze.entity;

import java.util.List;

/**
 * A method's name and its parameter types, as read from a smali .method header.
 */
public class MethodInfo {
    private final String methodName;
    private final List<String> paramTypes;

    /**
     * Instances come only from Builder.
     */
    private MethodInfo(String methodName, List<String> paramTypes) {
        this.methodName = methodName;
        this.paramTypes = paramTypes;
    }

    public String getMethodName() {
        return methodName;
    }

    public List<String> getParamTypes() {
        return paramTypes;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String methodName;
        private List<String> paramTypes;

        public Builder methodName(String methodName) {
            this.methodName = methodName;
            return this;
        }

        public Builder paramTypes(List<String> paramTypes) {
            this.paramTypes = paramTypes;
            return this;
        }

        /**
         * Fields never set stay null; the list is kept as passed, not copied.
         */
        public MethodInfo build() {
            return new MethodInfo(methodName, paramTypes);
        }
    }
}
